/*
 * Lists the values of one spec as text rows, each row showing the entity's spec field in the
 * shared row layout.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Values of one spec in the goods filter popup.
 */
public class ScreeningAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OptionsEntity> data;

	public ScreeningAdapter(Context context, ArrayList<OptionsEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the whole entity, so a click handler can read more than the spec text shown.
	 */
	@Override
	public OptionsEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers none to reuse. The text is set on every
		// bind, so a reused row never shows an old value.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.usercarparameadapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(data.get(position).getSpec());
		return convertView;
	}
}
