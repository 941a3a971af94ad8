/*
 * Binds used-car entries to list rows showing name, price, source, a date-and-mileage line and an
 * image. Images are loaded through a BitmapUtils supplied by the caller.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.CarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class UsedCarListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CarEntity> data;
	/**
	 * Supplied by the caller and used for every row's image.
	 */
	private BitmapUtils bitmaputils;

	public UsedCarListAdapter(Context context, ArrayList<CarEntity> data,BitmapUtils bitmaputils) {
		this.context = context;
		this.data = data;
		this.bitmaputils=bitmaputils;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CarEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CarEntity carEntity = data.get(position);
		// Views are inflated only when no recycled row is given; otherwise the holder kept in the
		// tag supplies them. Every field is rewritten below either way.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.usedcarlistadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView tworowspe = (TextView) convertView.findViewById(R.id.tworowspe);
			TextView source = (TextView) convertView.findViewById(R.id.source);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			holder.holdername = name;
			holder.holderprice = price;
			holder.holdertworow = tworowspe;
			holder.holdersource = source;
			holder.holderimg = img;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.holdername.setText(carEntity.getName());
		// A unit suffix is appended to the stored price value.
		holder.holderprice.setText(carEntity.getPrice()+"万元");
		holder.holdersource.setText(carEntity.getSource());
		// Joins car date and mileage with a hyphen and appends the mileage unit; date A and
		// mileage 3.5 give "A-3.5" followed by the unit.
		holder.holdertworow.setText(carEntity.getCardate()+"-"+carEntity.getMileage()+"万公里");
		// The image URL is the server address with the entity's relative image path appended.
		bitmaputils.display(holder.holderimg, StaticData.SERVER_ADDRESS+carEntity.getImgurl());
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
		TextView holderprice;
		TextView holdertworow;
		TextView holdersource;
		ImageView holderimg;

	}
}
