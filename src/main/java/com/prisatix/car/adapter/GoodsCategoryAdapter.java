/*
 * Feeds a list of top goods categories, one text row per entity, and marks one row as chosen by
 * its colours. The host calls setcurrentposition and then has to refresh the list (for example
 * with notifyDataSetChanged), because the setter does not notify and only the next getView
 * repaints.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Top goods categories; the chosen row is white with orange text, the others grey.
 */
public class GoodsCategoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodslistCategoryEntity> data;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted until the host
	 * sets another; a value outside 0..size-1 highlights no row.
	 */
	private int currentposition;

	public GoodsCategoryAdapter(Context context, ArrayList<GoodslistCategoryEntity> data) {
		this.context = context;
		this.data = data;
	}

	public void setcurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GoodslistCategoryEntity getItem(int position) {
		return data.get(position);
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
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(data.get(position).getName());
		boolean current = position == currentposition;
		// Both colours are set on every bind because recycled rows keep their last colours. For
		// example, a view that showed row 2 and is reused for row 0 with currentposition 0 turns
		// white with orange text.
		name.setBackgroundColor(Color.parseColor(current ? "#FFFFFF" : "#E3E3E5"));
		name.setTextColor(Color.parseColor(current ? "#FF7620" : "#333333"));
		return convertView;
	}
}
