/*
 * Binds a list of EndorderGoods to rows inflated from commodityrecommendedadapter_item, each row
 * showing the name, a yuan-prefixed price, the sales volume and an image loaded from the server.
 * getView reuses recycled rows through the ViewHolder kept in each row's tag. It then rewrites
 * every field on each call, so a reused row never keeps the previous item's text, image size,
 * background or visibility.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.EndorderGoods;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 代言订单(热销商品)
 */
public class EndorderAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Stored by reference, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<EndorderGoods> data;

	public EndorderAdapter(Context context, ArrayList<EndorderGoods> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EndorderGoods getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; the holder stored in the
		// tag saves repeating findViewById on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.commodityrecommendedadapter_item,
					null);

			TextView holdertitle = (TextView) convertView
					.findViewById(R.id.name);
			TextView holderprice = (TextView) convertView
					.findViewById(R.id.price);

			ImageView holderImg = (ImageView) convertView
					.findViewById(R.id.img);
			TextView holdervolume = (TextView) convertView
					.findViewById(R.id.volume);
			LinearLayout bg = (LinearLayout) convertView.findViewById(R.id.bg_color);
			holder.holdertitle = holdertitle;
			holder.holderImg = holderImg;
			holder.holderprice = holderprice;
			holder.bg = bg;
			holder.holdervolume = holdervolume;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EndorderGoods endorderGoods = data.get(position);
		
		//设置图片宽高相等，都为屏幕的1/2
		int imgwidth = (ScreenSize.getwidthsize(context)- ScreenSize.dip2px(context, 24))/2;
		// Example: if the screen is 1080 px wide and dip2px(24) returns 72, then (1080-72)/2 =
		// 504, giving a 504 x 504 px image. These are LinearLayout params, so the image's parent
		// has to be a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgwidth, imgwidth);
		
		holder.holderImg.setLayoutParams(params);
		
		holder.holdertitle.setText(endorderGoods.getName());
		holder.holderprice.setText("￥"+endorderGoods.getPrice());
		// A new BitmapUtils is created for every bind. The URL is the server address followed by
		// the item's relative image path.
		BitmapUtils bitmap = new BitmapUtils(context);
		bitmap.display(holder.holderImg, StaticData.SERVER_ADDRESS+endorderGoods.getImgurl());
		// Background and visibility are reset on every bind, so a recycled row always ends up in
		// the same state whatever the layout's defaults are.
		holder.bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
		holder.holdervolume.setVisibility(View.VISIBLE);
		holder.holdervolume.setText("销量:"+endorderGoods.getVolume());
		
		return convertView;
	}
	
	/**
	 * Caches the five child views of one inflated row; one instance lives in each row's tag for as
	 * long as the row exists.
	 */
	class ViewHolder{
		TextView holdertitle;
		ImageView holderImg;
		TextView holderprice;
		TextView holdervolume;
		LinearLayout bg;
	}
}
