/*
 * Serves one of two lists into the same single-TextView row layout, and the constructor chosen
 * decides which one. The three-argument constructor with type true shows GoodslistCategoryEntity
 * names. The two-argument constructor leaves type null, so getCount, getItem and getView all read
 * the ZiCateEntity list. In that mode each row's background switches on isIscate: a flat grey when
 * it is true, and the sorting_button_color drawable when it is false.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.car.entity.ZiCateEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 分类
 *
 */
public class CategoryListAdapter extends BaseAdapter {

	private ArrayList<GoodslistCategoryEntity> data;
	private ArrayList<ZiCateEntity> zicatedata;
	private Activity context;
	/**
	 * Only Boolean.TRUE selects data; null or false selects zicatedata. The null test comes first
	 * because unboxing a null Boolean would throw.
	 */
	private Boolean type;

	public CategoryListAdapter(Activity context,
			ArrayList<GoodslistCategoryEntity> data, Boolean type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}
	public CategoryListAdapter(Activity context,
			ArrayList<ZiCateEntity> zicatedata) {
		this.context = context;
		this.zicatedata = zicatedata;
	}
	@Override
	public int getCount() {
		return type != null && type ? data.size() : zicatedata.size();
	}

	@Override
	public Object getItem(int position) {
		return type != null && type ? data.get(position) : zicatedata
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.usercarparameadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			holder.holdername = name;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This repeats the same test as getCount and getItem, so the rows drawn always come from
		// the list that was counted.
		if (type != null && type) {
			GoodslistCategoryEntity goodslistCategoryEntity = data
					.get(position);
			holder.holdername.setText(goodslistCategoryEntity.getName());
		} else {
			ZiCateEntity ziCateEntity = zicatedata.get(position);
			// The background is set in both branches because a recycled row may still carry the
			// other state from its previous position.
			if (ziCateEntity.isIscate()) {
				holder.holdername
						.setBackgroundColor(Color.parseColor("#E3E3E5"));
			} else {
				holder.holdername
						.setBackgroundResource(R.drawable.sorting_button_color);
			}
			holder.holdername.setText(ziCateEntity.getName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
	}
}
