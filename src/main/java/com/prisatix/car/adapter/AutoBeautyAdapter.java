/*
 * Lists ProductEntity items as rows showing an image, name, price, distance and a star rating.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, so child lookups happen
 * once per inflated row. Each call then rebinds all five views from the item at that position. The
 * image URL is StaticData.SERVER_ADDRESS joined with the item's relative image path, loaded
 * through the caller's shared BitmapUtils.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class AutoBeautyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProductEntity> data;
	private BitmapUtils bitmaputils;
	public AutoBeautyAdapter(Context context,
			ArrayList<ProductEntity> data,BitmapUtils bitmaputils) {
		this.context=context;
		this.data=data;
		this.bitmaputils=bitmaputils;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * The return type narrows to ProductEntity, which a covariant override allows, so callers need
	 * no cast.
	 */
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
		ViewHolder holder;
		// Only a freshly inflated row looks up its children; a recycled row takes the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.autobeautyadapter_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView distance = (TextView) convertView.findViewById(R.id.distance); 
			TextView price = (TextView) convertView.findViewById(R.id.price);
			RatingBar ratinabar = (RatingBar) convertView.findViewById(R.id.ratinabar);
			holder.holdername = name;
			holder.holderprice = price;
			holder.holderimg = img;
			holder.holderratinabar = ratinabar;
			holder.holderdistance = distance;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity productEntity = data.get(position);
		holder.holdername.setText(productEntity.getName());
		// A currentprice of "88" shows as "￥88".
		holder.holderprice.setText("￥"+productEntity.getCurrentprice());
		holder.holderdistance.setText(String.format(String.format("%s",productEntity.getDistance())));
		bitmaputils.display(holder.holderimg,
				StaticData.SERVER_ADDRESS + productEntity.getImgurl());
		// The score text is parsed to a float for the rating bar, so "4.5" gives a rating of 4.5.
		holder.holderratinabar.setRating(Float.parseFloat(productEntity.getScore()));
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView holdername, holderprice,holderdistance;	
		ImageView holderimg;
		RatingBar holderratinabar;
	}
}
