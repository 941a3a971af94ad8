/*
 * Lets the user edit price and stock for each GroupSpeEntity specification row inflated from
 * editorspeadapter. Each row shows the spec values joined with "-" and two EditText fields. Each
 * field gets one TextWatcher at inflation, which writes its text back into the entity at the
 * position held in that field's tag. getView refreshes both tags on every bind before calling
 * setText, and the list is shared by reference, so edits are visible to whoever passed it in.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatix.car.GroupSpeEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class EditorSpeAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<GroupSpeEntity> data;

	public EditorSpeAdapter(Activity context, ArrayList<GroupSpeEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupSpeEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.editorspeadapter, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			EditText price = (EditText) convertView.findViewById(R.id.price);
			EditText stock = (EditText) convertView.findViewById(R.id.stock);
			holder.holdername = name;
			holder.holderprice = price;
			holder.holderstock = stock;
			// Watchers are attached only at inflation, so recycled fields never stack extra
			// listeners. The tags set next are in place before any text is set below.
			holder.holderprice.addTextChangedListener(new Textchange(holder));
			holder.holderprice.setTag(position);
			holder.holderstock.addTextChangedListener(new StockTextchange(
					holder));
			holder.holderstock.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Both tags must point at the new position before the setText calls below, since
			// setText triggers the watchers and they write into whichever entity the tags name.
			holder.holderprice.setTag(position);
			holder.holderstock.setTag(position);
		}
		GroupSpeEntity groupSpeEntity = data.get(position);
		StringBuilder builder = new StringBuilder();
		// Example: values "Red" and "XL" become "Red-XL"; the first value gets no leading dash.
		for (int i = 0; i < groupSpeEntity.getSpecObjects().size(); i++) {
			if (i == 0) {
				builder.append(groupSpeEntity.getSpecObjects().get(i)
						.getValue());
			} else {
				builder.append("-").append(
						groupSpeEntity.getSpecObjects().get(i).getValue());
			}
		}
		holder.holdername.setText(builder.toString());
		holder.holderprice.setText(groupSpeEntity.getPrice());
		holder.holderstock.setText(groupSpeEntity.getStock());
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
		EditText holderprice;
		EditText holderstock;
	}

	/**
	 * Stores stock edits as raw strings with no number check, so any text, including empty text,
	 * is saved into the entity.
	 */
	class StockTextchange implements TextWatcher {

		private ViewHolder holder;

		public StockTextchange(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) holder.holderstock.getTag();
			GroupSpeEntity groupSpeEntity = data.get(position);
			groupSpeEntity.setStock(s.toString());
		}

	}

	/**
	 * Does the same for the price field as the stock watcher does for stock, storing the text
	 * unchanged through setPrice.
	 */
	class Textchange implements TextWatcher {

		private ViewHolder holder;

		public Textchange(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) holder.holderprice.getTag();
			GroupSpeEntity groupSpeEntity = data.get(position);
			groupSpeEntity.setPrice(s.toString());
		}
	}

}
