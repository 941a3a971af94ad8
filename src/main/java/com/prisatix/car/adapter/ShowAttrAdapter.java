/*
 * Lists product attributes as rows of name and value, inflating a row layout only when no old row
 * is offered for reuse.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.SpecObject;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Read-only attribute rows of a product: name and value.
 */
public class ShowAttrAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SpecObject> data;

	public ShowAttrAdapter(Context context, ArrayList<SpecObject> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the whole attribute entity, so a caller can read both fields by position.
	 */
	@Override
	public SpecObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.showattradapter_item, null);
		}
		// Both texts are set on each bind, so a recycled row cannot keep a name or value from
		// another attribute.
		SpecObject attr = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(attr.getName());
		((TextView) convertView.findViewById(R.id.value)).setText(attr.getValue());
		return convertView;
	}
}
