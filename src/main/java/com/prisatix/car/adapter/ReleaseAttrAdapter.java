/*
 * Binds an editable name/value list to one of two backing lists: AttrEntity rows from the first
 * constructor or SpecObject rows from the second. Every method picks the mode by whether datas is
 * null. getView recycles rows through a ViewHolder and stores the row position in the EditText's
 * tag. The EdChange watcher reads that tag on each edit and writes the typed text straight back
 * into the matching entity, so the lists themselves end up holding the user's input.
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

import com.prisatix.car.entity.AttrEntity;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Serves two modes: with AttrEntity rows when creating a vehicle, or with SpecObject rows when
 * editing one. Each row shows a name label and an editable value.
 */
public class ReleaseAttrAdapter extends BaseAdapter{
	/**
	 * Read only when datas is null, so it must be non-null in that mode.
	 */
	private ArrayList<AttrEntity> data;
	private ArrayList<SpecObject> datas;
	private Activity context;
	
	/* 创建车辆时候传进来的data */
	public ReleaseAttrAdapter(Activity context, ArrayList<AttrEntity> data) {
		this.context = context;
		this.data = data;
	}

	/* 编辑车辆的时候传进来的data */
	public ReleaseAttrAdapter(Activity context,	ArrayList<SpecObject> datas, int tag) {
		this.context = context;
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? data.size() : datas.size();
	}

	public Object getItem(int position) {
		return datas == null ? data.get(position) : datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.releaseattradapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			EditText value = (EditText) convertView.findViewById(R.id.value);
			holder.holdername = name;
			holder.holdervalue = value;
			// One watcher is attached per EditText, only at inflation; recycled rows just update
			// the tag, so the same watcher always targets the row currently shown.
			holder.holdervalue.setTag(position);
			holder.holdervalue.addTextChangedListener(new EdChange(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Must happen before the setText calls below, because setText fires afterTextChanged,
			// which reads this tag to choose the entity to write into.
			holder.holdervalue.setTag(position);
		}
		/*
		 * 之所以构造两个构造函数就是因为手动填充车辆对应的数据类型不一样,
		 */
		if (datas == null) {
			AttrEntity attrEntity = data.get(position);
			holder.holdername.setText(attrEntity.getName());
			// This setText triggers EdChange, which writes the same options text back into
			// attrEntity.
			holder.holdervalue.setText(attrEntity.getOptions());
		} else {
			SpecObject showEntity = datas.get(position);
			holder.holdername.setText(showEntity.getName());
			holder.holdervalue.setText(showEntity.getValue());
		}
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
		EditText holdervalue;
	}

	class EdChange implements TextWatcher {

		private ViewHolder holder;

		public EdChange(ViewHolder holder) {
			super();
			this.holder = holder;
		}

		public void afterTextChanged(Editable s) {
			// The tag is read at edit time rather than captured at construction, so a recycled row
			// edits the entity it now shows.
			int position = (Integer) holder.holdervalue.getTag();
			if (datas == null) {// 创建车辆的情况
				AttrEntity attrEntity = data.get(position);
				attrEntity.setOptions(s.toString());
			} else {
				SpecObject attrShowEntity = datas.get(position);
				attrShowEntity.setValue(s.toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
