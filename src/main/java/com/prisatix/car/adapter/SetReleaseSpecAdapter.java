/*
 * Builds one row per spec with its name and a nested grid of values. The grid is fed by a
 * SetReleaseSpecItemAdapter over that spec's value list, and the row's position is handed to that
 * inner adapter together with the values.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prisatix.car.entity.ChooseSpecEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * One row per spec: its name and a grid of its values to pick, ending with a custom-value cell.
 */
public class SetReleaseSpecAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChooseSpecEntity> data;

	public SetReleaseSpecAdapter(Context context, ArrayList<ChooseSpecEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ChooseSpecEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.brandadapter_item, null);
		}
		// A new inner adapter is set on every bind, so a recycled row's grid is rebuilt for its
		// current spec instead of keeping the values of the spec it showed before.
		ChooseSpecEntity spec = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(spec.getName());
		((GridView) convertView.findViewById(R.id.gridview)).setAdapter(new SetReleaseSpecItemAdapter(context, spec.getSpecvalue(), position));
		return convertView;
	}
}
