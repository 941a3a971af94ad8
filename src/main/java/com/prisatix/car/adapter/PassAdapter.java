/*
 * Draws a fixed four-step delivery timeline with hard-coded text. No data list is behind it. The
 * first row is highlighted with a green 24dp marker and the text 已签收. The other rows get a grey
 * 12dp marker and a courier message. The connecting line is hidden under the last row. Every view
 * property is set in both branches, so recycled rows are fully redrawn.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

/**
 * 
 * @说明: 物流系列
 */
public class PassAdapter extends BaseAdapter{

	
	private Context context;
	public PassAdapter(Context context) {
		this.context = context;
	}
	
	//数据条数
	@Override
	public int getCount() {
		// Always four rows, positions 0 to 3; the last-row check below depends on this count.
		return 4;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows have no backing item, so there is nothing to return and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.passadapter_item, null);
			ImageView holdercircle = (ImageView) convertView.findViewById(R.id.circle);
			holder.holdercircle = holdercircle;
			View holderline = convertView.findViewById(R.id.line);
			holder.holderline = holderline;
			TextView holdercontent = (TextView) convertView.findViewById(R.id.content);
			holder.holdercontent = holdercontent;
			TextView holderdate = (TextView) convertView.findViewById(R.id.date);
			holder.holderdate = holderdate;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams cirlayout = holder.holdercircle.getLayoutParams();//图片宽高
		if (position == 0) {
			// The first marker is 24dp, twice the other rows' 12dp, converted to pixels with
			// ScreenSize.dip2px.
			cirlayout.width = ScreenSize.dip2px(context, 24f);//宽高各提高12得dp
			cirlayout.height = ScreenSize.dip2px(context, 24f);//上下两边延长出来
			holder.holdercircle.setImageResource(R.drawable.ic_currentlocation);
			holder.holdercontent.setTextColor(Color.parseColor("#41C37A"));
			holder.holderdate.setTextColor(Color.parseColor("#41C37A"));
			holder.holderline.setBackgroundColor(Color.parseColor("#34BF72"));
			// The changed params are set back on the view so the new size takes effect.
			holder.holdercircle.setLayoutParams(cirlayout);
			holder.holdercontent.setText("已签收");
		}else {
			// Every property set in the first branch is reset here, because the recycled view may
			// have been row 0.
			cirlayout.width = ScreenSize.dip2px(context, 12f);
			cirlayout.height = ScreenSize.dip2px(context, 12f);
			holder.holdercircle.setImageResource(R.drawable.ic_lastlocation);
			holder.holdercontent.setTextColor(Color.parseColor("#C2C2C2"));
			holder.holderdate.setTextColor(Color.parseColor("#C2C2C2"));
			holder.holderline.setBackgroundColor(Color.parseColor("#C2C2C2"));
			holder.holdercircle.setLayoutParams(cirlayout);
			// The date view's color is set but never its text, so it keeps whatever the layout
			// gives it.
			holder.holdercontent.setText("【上海市闸北公司】的派件员【王小明】正在派件");
		}
		//遍历时如果为最后一个,则将线段隐藏
		if (position == 3) {
			holder.holderline.setVisibility(View.INVISIBLE);//不可见
		}else {
			//for循环如果从最后一个循回第一个,ViewHodler持有状态,所以需要设置为可见状态
			holder.holderline.setVisibility(View.VISIBLE);//可见
		}
		return convertView;
	}
	
	//ViewHolder
	class ViewHolder{
		ImageView holdercircle;//图片圆点
		View holderline;//线段
		TextView holdercontent;//内容
		TextView holderdate;//日期
	}

}
