/*
 * Lists candidate photos, each with a check box, and lets the user pick up to MaximgSize of them.
 * Tapping a photo's image toggles both its check box and the Photo's selected flag, then reports
 * the new selected total to the supplied Handler in arg1. The total is recounted from the whole
 * list on every tap, so flags set elsewhere on the same Photo objects are counted as well. Images
 * are sized square at a third of the screen width less a 24 dp allowance.
 */
package com.prisatix.car.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class PictureSelectActivityAdapter extends BaseAdapter{
	private BitmapUtils bitmapUtils;
	private Context context;
	private ArrayList<Photo> data;
	private Handler handler;
	private boolean isclick=true;
	private int MaximgSize;
	
	public PictureSelectActivityAdapter(Context context, ArrayList<Photo> data,BitmapUtils bitmapUtils, Handler handler,int MaximgSize) {
		super();
		this.data = data;
		this.bitmapUtils = bitmapUtils;
		this.context=context;
		this.handler=handler;
		this.MaximgSize=MaximgSize;
	}

	@Override
	public int getCount() {
		return data.size();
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
			convertView=View.inflate(context, R.layout.pictureselectactivityadapter_item, null);
			ImageView img=(ImageView) convertView.findViewById(R.id.img);
			CheckBox isSelected=(CheckBox) convertView.findViewById(R.id.isSelected);
			holder.holdercheckbox=isSelected;
			holder.holderimg=img;
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Photo photo=data.get(position);
		
		// The check state is set both ways because a recycled cell may still show the previous
		// photo's check.
		if(photo.isSelected()){
			holder.holdercheckbox.setChecked(true);
		}else{
			holder.holdercheckbox.setChecked(false);
		}
		
		bitmapUtils.display(holder.holderimg, photo.getPhotoPath());
		
		// Same sizing as the editor grid: a 1080 px screen where 24 dp is 72 px gives 336 px
		// cells.
		final int imgsize=(ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context, 24))/3;
		ViewGroup.LayoutParams layoutParams = holder.holderimg.getLayoutParams();
		layoutParams.width=imgsize;
		layoutParams.height=imgsize;
		holder.holderimg.setLayoutParams(layoutParams);
		
		// Clicks holds this cell's check box and position, so a tap updates the box on screen
		// without rebinding the list.
		holder.holderimg.setOnClickListener(new Clicks(holder.holdercheckbox,position));
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView holderimg;
		CheckBox holdercheckbox;
	}
	
	
	
	class Clicks implements View.OnClickListener{
		
		private int position;
		private CheckBox checkBox;
		
		public Clicks(CheckBox checkBox, int position) {
			this.checkBox=checkBox;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			
			int number=IsSelectTrueNumber();
			
			// This blocks adding only. With MaximgSize 9 and 9 already selected, tapping an
			// unchecked photo shows the limit toast, while tapping a checked one still goes on to
			// deselect it.
			if(number>MaximgSize-1 && !checkBox.isChecked()){
				Toast.makeText(context, "已经是最大数量", Toast.LENGTH_SHORT).show();
			}else{
				
				if(checkBox.isChecked()){
					
					checkBox.setChecked(false);
					data.get(position).setSelected(false);
					--number;
				}else{
					checkBox.setChecked(true);
					data.get(position).setSelected(true);
					++number;
				}
				// The handler gets the count after the toggle in arg1, with what left at 0. For
				// example, 3 selected plus a new pick sends 4.
				Message msg=new Message();
				
				msg.arg1=number;
				
				handler.sendMessage(msg);
			}
		}

		/**
		 * Counts every photo whose selected flag is set, walking the full list on each tap.
		 */
		private int IsSelectTrueNumber() {
			
			int number=0;
			
			for (int i = 0; i < data.size(); i++) {
				
				Photo photo=data.get(i);
				
				if (photo.isSelected()) {
					number++;
				}
			}
			return number;
		}
		
		
	}


}
