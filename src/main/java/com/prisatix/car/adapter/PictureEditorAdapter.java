/*
 * Shows the chosen photos as square cells, followed by one extra add cell, so the count is always
 * one more than the list size. Each photo cell has a clear button whose listener removes that
 * photo from the shared list and refreshes the adapter. The trailing cell shows the bundled add
 * icon and hides its clear button. Cell images are resized from the screen width on every bind.
 */
package com.prisatix.car.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

//图片相关的adapter
public class PictureEditorAdapter extends BaseAdapter{

	private ArrayList<Photo> data;
	private BitmapUtils bitmapUtils;
	private Context context;
	
	public PictureEditorAdapter(Context context, ArrayList<Photo> data,BitmapUtils bitmapUtils) {
		super();
		this.context=context;
		this.data = data;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		// The extra slot is the trailing add cell, so an empty list still yields one cell, the add
		// button.
		return data.size()+1;
	}

	@Override
	public Photo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.pictureeditoradapter_item, null);
			ImageView img=(ImageView) convertView.findViewById(R.id.img);
			ImageView clear=(ImageView) convertView.findViewById(R.id.clear);
			holder.holderimg=img;
			holder.holderclear=clear;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//如果加入的是集合长度，那么就加载一张”+“图片 ，并且不显示取消按钮
		if (position==getCount()-1) {
			holder.holderclear.setVisibility(View.GONE);
			bitmapUtils.display(holder.holderimg,"assets/icon_add.png");
		}else{
			holder.holderclear.setVisibility(View.VISIBLE);
			//如果加入的不是集合长度，那么就加载集合中的图片地址
			Photo photo=data.get(position);
			bitmapUtils.display(holder.holderimg,photo.getPhotoPath());
		}
		// A third of the screen width after a 24 dp allowance: on a 1080 px screen where 24 dp is
		// 72 px, this gives (1080-72)/3 = 336 px square.
		final int imgsize=(ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context, 24))/3;
		ViewGroup.LayoutParams layoutParams = holder.holderimg.getLayoutParams();
		layoutParams.width=imgsize;
		layoutParams.height=imgsize;
		holder.holderimg.setLayoutParams(layoutParams);
		
		// A new listener is set on each bind so that a recycled clear button removes the position
		// it currently shows.
		holder.holderclear.setOnClickListener(new delete(position));
		return convertView;
	}
	
	class delete implements View.OnClickListener{
		
		private int position;
		
		public delete(int position) {
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// Removing a photo shifts the later photos down one place; notifyDataSetChanged
			// rebinds the cells, so each listener is rebuilt with its new position.
			data.remove(position);
			notifyDataSetChanged();
		}
	}
	
	class  ViewHolder{
		ImageView holderimg;
		ImageView holderclear;
	}
}
