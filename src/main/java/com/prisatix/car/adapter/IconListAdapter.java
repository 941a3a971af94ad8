/*
 * Fills a fixed grid of eight category cells from IconEntity data, each cell holding a title and a
 * server icon sized to one eighth of the screen width. getCount always reports 8. getView skips
 * filling a cell while the list is empty, so the grid shows eight blank, sized cells before data
 * arrives. Once data is present it is read by position, so the list needs at least eight entries.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class IconListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<IconEntity> data;
	

	public IconListAdapter(Context context,ArrayList<IconEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Fixed at 8 whatever data.size() is.
		return 8;
	}

	@Override
	public IconEntity getItem(int position) {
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
			holder  = new ViewHolder();
			convertView = View.inflate(context, R.layout.categoryadapter_item, null);
			
			TextView holdertitle = (TextView) convertView.findViewById(R.id.title);
			ImageView holderImg = (ImageView) convertView.findViewById(R.id.img);
			
			holder.holdertitle = holdertitle;
			holder.holderImg = holderImg;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setimgsize(holder.holderImg);
			
		// Only a completely empty list is skipped; once the list is non-empty it must hold at
		// least eight entries, because positions 0 to 7 are read from it.
		if (data.size() != 0) {
			IconEntity iconEntity  = data.get(position);
			holder.holdertitle.setText(iconEntity.getName());
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// The same placeholder is shown while the icon loads and if the load fails.
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_default_category);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default_category);
			
			bitmapUtils.display(holder.holderImg,StaticData.SERVER_ADDRESS+iconEntity.getIconurl());
		}
		
		return convertView;
	}
	
	 class ViewHolder{
		ImageView holderImg;
		TextView holdertitle;
	}

	/**
	 * Example: a 1080 px wide screen gives 1080/8 = 135 px, with integer division dropping any
	 * remainder. These are LinearLayout params, so the image's parent has to be a LinearLayout.
	 */
	private void setimgsize(ImageView holderImg) {//设置图片宽高相等，都为屏幕的1/8
		
		int w = ScreenSize.getwidthsize(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w / 8, w / 8);
		holderImg.setLayoutParams(params);
	}
}
