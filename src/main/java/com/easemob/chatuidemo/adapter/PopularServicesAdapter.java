/*
 * Backs a grid or list with one cell per IconEntity, showing the entity's name and a picture
 * fetched from the server. The list is kept by reference, so changes the caller makes to it appear
 * after notifyDataSetChanged.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Sub-icons of a home icon: picture and name.
 */
public class PopularServicesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<IconEntity> data;

	public PopularServicesAdapter(ArrayList<IconEntity> data, Context context) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public IconEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the entities carry no id of their own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new cell is inflated only when no recycled one is offered. A recycled cell gets
			// its title and picture set again below, so it does not keep the previous item.
			convertView = View.inflate(context, R.layout.categoryadapter_item, null);
		}
		IconEntity item = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
		// The entity holds a path relative to the server, so SERVER_ADDRESS goes in front before
		// BitmapUtils loads the picture into the ImageView.
		new BitmapUtils(context).display((ImageView) convertView.findViewById(R.id.img), StaticData.SERVER_ADDRESS + item.getImageurl());
		return convertView;
	}
}
