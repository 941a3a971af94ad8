/*
 * Binds each rescue service to a row of logo, name, price and address, reusing inflated rows. The
 * logo is loaded by the BitmapUtils the caller passes in, from the server address plus the
 * entity's logo path.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.RescueListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Rescue services near the user: logo, name, price ("免费" when 0) and address.
 */
public class RescueActivityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RescueListEntity> data;
	private BitmapUtils bitmapUtils;

	public RescueActivityAdapter(Context context, ArrayList<RescueListEntity> data, BitmapUtils bitmapUtils) {
		this.context = context;
		this.data = data;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RescueListEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rescueactivityadapter_item, null);
		}
		// Price is compared as the exact string "0". So "0.00" shows as "￥0.00" and not as free,
		// and a null price shows "￥null".
		RescueListEntity rescue = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(rescue.getName());
		((TextView) convertView.findViewById(R.id.price)).setText("0".equals(rescue.getPrice()) ? "免费" : "￥" + rescue.getPrice());
		((TextView) convertView.findViewById(R.id.address)).setText(rescue.getAddress());
		// The loader comes from the caller, so one instance and its settings can be shared with
		// other lists.
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.img), StaticData.SERVER_ADDRESS + rescue.getLogo());
		return convertView;
	}
}
