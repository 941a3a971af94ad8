/*
 * Shows brands as grid cells of picture and name, reusing the inflated cell when the list hands
 * one back. The picture URL is the server address joined with the brand's relative image path, and
 * the given xUtils BitmapUtils does the loading.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Grid of brands or models: picture and name.
 */
public class ModelsActivityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Brand> data;
	private BitmapUtils bitmapUtils;

	public ModelsActivityAdapter(Context context, ArrayList<Brand> data) {
		// The two-argument form builds its own BitmapUtils; the three-argument form lets one
		// loader be shared among adapters.
		this(context, data, new BitmapUtils(context));
	}

	public ModelsActivityAdapter(Context context, ArrayList<Brand> data, BitmapUtils bitmapUtils) {
		this.context = context;
		this.data = data;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Brand getItem(int position) {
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
		Brand brand = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(brand.getName());
		// Display starts the load and fills the view later, so the loader is given the view again
		// on each bind. A null image path yields the address followed by "null", since string
		// concatenation renders null that way.
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.img), StaticData.SERVER_ADDRESS + brand.getImgurl());
		return convertView;
	}
}
