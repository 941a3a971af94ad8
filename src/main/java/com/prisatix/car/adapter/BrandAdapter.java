/*
 * Lists vehicle types, each row a title plus a nested GridView of that type's brands, fed by
 * ModelsActivityAdapter. The context must be the picker Activity, because a brand tap casts it to
 * set the result and finish.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prisatix.car.entity.Brand;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Vehicle types, each with a grid of its brands. Tapping a brand returns its name, id and icon
 * ("name", "id", "brandicon") to the picker's caller and closes the picker.
 */
public class BrandAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Brand> data;

	public BrandAdapter(Context context, ArrayList<Brand> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Brand getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.brandadapter_item, null);
		}
		Brand type = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(type.getName());
		GridView grid = (GridView) convertView.findViewById(R.id.gridview);
		// Every getView sets a new grid adapter and click listener, so a recycled row is rebound
		// to this type's brands.
		grid.setAdapter(new ModelsActivityAdapter(context, type.getBrand()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the grid's own, shadowing the list position. The brand comes
				// from the grid adapter.
				Brand brand = (Brand) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("name", brand.getName());
				intent.putExtra("id", brand.getId());
				// These three extras are what the caller reads back from the RESULT_OK intent.
				intent.putExtra("brandicon", brand.getImgurl());
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
