/*
 * Shows local photos in a grid with a check box on each. Tapping an image flips the Photo's
 * selected flag and refreshes the grid, which then redraws every check box from that flag. The
 * caller supplies the BitmapUtils and it is shared by all rows. Each image is made a square one
 * third of the screen width after a margin.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 图片选择适配器
 */
public class GraphicChooseAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Photo> data;
	private BitmapUtils bitmapUtils;
	
	public GraphicChooseAdapter(Context context, ArrayList<Photo> data,BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.data = data;
		this.bitmapUtils=bitmapUtils;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pictureselectactivityadapter_item, null);
			
			ImageView holderimg = (ImageView) convertView.findViewById(R.id.img);
			CheckBox holdercheckbox = (CheckBox) convertView.findViewById(R.id.isSelected);
			
			holder.holdercheckbox = holdercheckbox;
			holder.holderimg = holderimg;
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Photo photo = data.get(position);
		// The check box is always set from the model, so a recycled cell never keeps another
		// photo's state.
		if(photo.isSelected()){
			holder.holdercheckbox.setChecked(true);
		}else{
			holder.holdercheckbox.setChecked(false);
		}
		bitmapUtils.display(holder.holderimg,photo.getPhotoPath() );
		// Example: on a 1080 px screen with dip2px(24) returning 72, (1080-72)/3 = 336 px per
		// side. The image's existing layout params are changed in place, so the layout must
		// already give the image params.
		int imgsize = (ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context, 24))/3;
		ViewGroup.LayoutParams layoutParams = holder.holderimg.getLayoutParams();
		layoutParams.width=imgsize;
		layoutParams.height=imgsize;
		holder.holderimg.setLayoutParams(layoutParams);
		holder.holderimg.setOnClickListener(new Clicks(holder.holdercheckbox,position));
		
		return convertView;
	}
	
	/**
	 * Toggles using the check box's displayed state rather than the model. The two agree because
	 * every bind sets the box from the model, and notifyDataSetChanged then redraws the box with
	 * the new flag.
	 */
	class Clicks implements View.OnClickListener {
		private CheckBox checkBox;
		private int position;
		public Clicks(CheckBox checkBox, int position) {
			super();
			this.checkBox = checkBox;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			data.get(position).setSelected(!checkBox.isChecked());
			notifyDataSetChanged();
		}
	  }
	
	class ViewHolder{
		ImageView holderimg;
		CheckBox holdercheckbox;
	}

}
