/*
 * Binds each shop to a cell showing its name and its picture, which is loaded from the server
 * address plus the shop's image path. Cells are inflated once and reused whenever the list passes
 * back an old view, so every bind sets both the text and the picture again.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Shop;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Hot mall tiles of the home page: picture and name.
 */
public class OneActivityHotShopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Shop> data;

	public OneActivityHotShopAdapter(Context context, ArrayList<Shop> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Shop getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.categoryadapter_item, null);
		}
		Shop item = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
		// A new BitmapUtils object is built for every cell bound, rather than one held for the
		// whole adapter as ModelsActivityAdapter does.
		new BitmapUtils(context).display((ImageView) convertView.findViewById(R.id.img), StaticData.SERVER_ADDRESS + item.getImgurl());
		return convertView;
	}
}
