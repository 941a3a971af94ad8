/*
 * Edits a preferential price for each GroupSpeEntity specification row from
 * adapter_editorpreferentialitem. The row shows the spec values joined with "-", the current
 * price, and an EditText whose text is written back into the entity by one TextWatcher attached
 * when the row is inflated. The watcher finds its entity through the position stored in the
 * EditText's tag, which getView refreshes on every bind. Edits land in the list held by reference,
 * so the caller can read the changed prices from it.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatix.car.GroupSpeEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class EditorPreferentialAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<GroupSpeEntity> data;

	public EditorPreferentialAdapter(Activity context,
			ArrayList<GroupSpeEntity> data) {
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
			convertView = View.inflate(context,
					R.layout.adapter_editorpreferentialitem, null);
			holder.holdername = (TextView) convertView.findViewById(R.id.name);
			holder.Hprice = (EditText) convertView.findViewById(R.id.price);
			holder.Horiginalprice = (TextView) convertView
					.findViewById(R.id.originalprice);
			// The tag must hold the current position before the setText below, because setText
			// fires the watcher, which writes the shown text into the entity at the tag's
			// position.
			holder.Hprice.setTag(position);
			// The watcher is added only at inflation, so a recycled EditText keeps exactly one
			// watcher instead of gaining one per bind.
			holder.Hprice.addTextChangedListener(new Textchange(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Without this refresh the watcher would write this row's text into the item the view
			// showed before.
			holder.Hprice.setTag(position);
		}
		GroupSpeEntity groupSpeEntity = data.get(position);
		StringBuilder builder = new StringBuilder();
		// Example: spec values "Red" and "XL" give "Red-XL"; an empty spec list leaves the name
		// blank.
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
		holder.Horiginalprice.setText(String.format("现价：￥%s",
				groupSpeEntity.getPrice()));
		if (TextUtils.isEmpty(groupSpeEntity.getPreferentialprice())) {
			// Clearing matters for recycled rows, which would otherwise still show the previous
			// item's preferential price.
			holder.Hprice.setText("");
		} else {
			holder.Hprice.setText(groupSpeEntity.getPreferentialprice());
		}
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
		EditText Hprice;
		TextView Horiginalprice;
	}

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
			// Reads the position current at edit time, not one captured at inflation.
			int position = (Integer) holder.Hprice.getTag();
			GroupSpeEntity groupSpeEntity = data.get(position);
			groupSpeEntity.setPreferentialprice(s.toString());
		}
	}

}
