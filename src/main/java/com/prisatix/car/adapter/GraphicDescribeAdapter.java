/*
 * Lists photos at full screen width, one per row and numbered from 1, scaling each image's height
 * to keep the bitmap's aspect ratio. The bitmap's size is only known once xUtils has loaded it, so
 * the layout params are set inside the load callback rather than in getView. A new loader and
 * callback are created on every bind.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class GraphicDescribeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Photo> data;

	public GraphicDescribeAdapter(Context context, ArrayList<Photo> data) {
		super();
		this.context = context;
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.graphicdescribeadapter_item, null);

			TextView holderitemid = (TextView) convertView.findViewById(R.id.itemid);
			ImageView holderimg = (ImageView) convertView.findViewById(R.id.img);
			
			holder.holderimg = holderimg;
			holder.holderitemid = holderitemid;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		Photo photoEntity = data.get(position);
		
		// 设置图片的项目id
		holder.holderitemid.setText(String.valueOf(position + 1));
		// Supplying a load callback takes over display from the loader, so onLoadCompleted has to
		// set the bitmap on the view itself.
		BitmapUtils utils = new BitmapUtils(context);
		utils.display(holder.holderimg, photoEntity.getPhotoPath(),new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1,
					Bitmap bitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				
				ImageView imageview = (ImageView) arg0;
				int width = ScreenSize.getwidthsize(context);
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				//设置图片宽高显示
				Double p = Double.valueOf(width*bitmapHeight);
				// Height is screen width times bitmap height divided by bitmap width. For example,
				// a 1080 px screen and an 800 x 600 bitmap give 1080*600/800 = 810 px. The product
				// is formed in int arithmetic, and the cast drops any fraction.
				int hei = (int) (p/bitmapWidth);
				
				ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
				layoutParams.width=width;
				layoutParams.height=hei;
				imageview.setLayoutParams(layoutParams);
				imageview.setImageBitmap(bitmap);
			}
			
			// On failure the image view is left unchanged, keeping whatever size and image it
			// already had.
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView holderitemid;
		ImageView holderimg;
	}
}
