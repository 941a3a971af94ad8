/*
 * Shows each picture of the list in an ImageView built in code, with no layout inflated. The view
 * itself is the recycled cell, so its size and crop mode are set only when it is first made.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;

import java.util.ArrayList;

/**
 * Pictures of an after-sale request as square cells, width pixels a side.
 */
public class RefundDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PicEntity> data;
	private int width;

	public RefundDetailsAdapter(Context context, ArrayList<PicEntity> data, int width) {
		this.context = context;
		this.data = data;
		this.width = width;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PicEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list hands back only views this adapter returned, so the cast to ImageView holds for
		// recycled cells.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			// Width 200, for example, gives a 200 by 200 cell; CENTER_CROP fills it and cuts off
			// the longer side of the picture.
			img.setLayoutParams(new AbsListView.LayoutParams(width, width));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Each bind loads the picture again into the same view with a fresh loader.
		new BitmapUtils(context).display(img, StaticData.SERVER_ADDRESS + data.get(position).getImgurl());
		return img;
	}
}
