/*
 * Shows each string of an array as one text row, using the row layout shared by the other choice
 * lists.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

/**
 * Choice list or grid over plain strings. Callers may replace data and set the adapter again.
 */
public class ReleasehiringAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can swap the array. getCount reads data.length on each call, but the list
	 * only picks up the new length once the adapter is set again or notified.
	 */
	public String[] data;

	public ReleasehiringAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.usercarparameadapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(data[position]);
		return convertView;
	}
}
