/*
 * Recommended goods tiles. Each cell shows the product's picture, name, current price and sales,
 * and recycled views are refilled in place.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Recommended goods tiles: picture, name, price and sales.
 */
public class CommodityRecommendedAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProductEntity> data;

	public CommodityRecommendedAdapter(Context context, ArrayList<ProductEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.commodityrecommendedadapter_item, null);
		}
		ProductEntity product = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(product.getName());
		((TextView) convertView.findViewById(R.id.price)).setText("￥" + product.getCurrentprice());
		((TextView) convertView.findViewById(R.id.volume)).setText("销量:" + product.getVolume());
		// A new BitmapUtils per call loads the relative imgurl, prefixed with SERVER_ADDRESS, into
		// the cell's image.
		new BitmapUtils(context).display((ImageView) convertView.findViewById(R.id.img), StaticData.SERVER_ADDRESS + product.getImgurl());
		return convertView;
	}
}
