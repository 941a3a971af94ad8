/*
 * Feeds a filter popup list in one of three modes chosen at construction: brands with icons (1),
 * brands as text only (2), or a plain string array (3). The Brand constructor fills data and the
 * String[] constructor fills stringdata. So Showtype 3 must be paired with the array constructor,
 * and 1 or 2 with the list. In both Brand modes row 0 shows the "no limit" choice instead of its
 * brand name. Each getView call inflates a fresh row rather than reusing convertView.
 */
package com.prisatix.car.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class PopScreeningAdapter extends BaseAdapter{
	
	private ArrayList<Brand> data;
	private Context context;
	private int Showtype;//代表显示类型 1 带图标的列表 2 文字列表 3 字符串数组
	private String[] stringdata;
	
	public PopScreeningAdapter(Context context,ArrayList<Brand> data,int Showtype) {
		super();
		this.context=context;
		this.data=data;
		this.Showtype=Showtype;
	}
	
	public PopScreeningAdapter(Context context,String[] stringdata,int Showtype) {
		super();
		this.context=context;
		this.stringdata=stringdata;
		this.Showtype=Showtype;
	}
	
	@Override
	public int getCount() {
		// The count comes from whichever source the mode reads: the array for mode 3, the brand
		// list otherwise.
		if (Showtype==3) {
			return stringdata.length;
		}else{
			return data.size();
		}
	}

	@Override
	public Brand getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(Showtype==1){
			Brand brand = data.get(position);
			convertView = View.inflate(context, R.layout.popscreeningadapter_item, null);
			ImageView im = (ImageView) convertView.findViewById(R.id.icon);
			TextView item = (TextView) convertView.findViewById(R.id.name);
			if (position == 0) {
				item.setText("不限");
				// INVISIBLE rather than GONE, so the hidden icon still takes up its space in the
				// row.
				im.setVisibility(View.INVISIBLE);
			} else {
				im.setVisibility(View.VISIBLE);
				item.setText(brand.getName());

				// The icon URL is the server address prefix joined with the brand's image path,
				// and a new BitmapUtils is created for each row.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(im, StaticData.SERVER_ADDRESS+brand.getImgurl());
			}
		}else if (Showtype==2) {
			Brand brand = data.get(position);
			convertView = View.inflate(context, R.layout.popscreeningadapter_item1, null);
			TextView item = (TextView) convertView.findViewById(R.id.name);
			if (position == 0) {
				item.setText("不限");
			}else{
				item.setText(brand.getName());
			}
		}else if (Showtype==3) {
			convertView = View.inflate(context, R.layout.popscreeningadapter_item1, null);
			TextView item = (TextView) convertView.findViewById(R.id.name);
			// Mode 3 has no "no limit" row; row 0 shows stringdata[0] like any other row.
			item.setText(stringdata[position]);
		}
		// With a Showtype other than 1, 2 or 3, the passed convertView is returned unchanged.
		return convertView;
	}

}
