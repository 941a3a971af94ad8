/*
 * Lists business classes as text cells, each showing the entity's name in the shared row layout.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.ServiceEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Grid of the business classes a shop can apply under.
 */
public class ServiceClassifyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ServiceEntity> data;

	public ServiceClassifyAdapter(Context context, ArrayList<ServiceEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the whole entity, so the picking screen gets more than the name shown in the cell.
	 */
	@Override
	public ServiceEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is offered for reuse. The name is set on every bind,
		// so a reused cell never keeps an old class.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.usercarparameadapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(data.get(position).getName());
		return convertView;
	}
}
