package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Subcategories of the chosen top category: one row holding a three-column grid (id gridview) of
 * them, each cell width wide. A cell tap goes to the host's item listener, where getItem(position)
 * is the tapped subcategory.
 */
public class ListGoodsClassifyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodslistCategoryEntity> data;
	private int width;

	public ListGoodsClassifyAdapter(Context context, ArrayList<GoodslistCategoryEntity> data, int width) {
		this.context = context;
		this.data = data;
		this.width = width;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridView grid = new MyGridView(context);
		grid.setId(R.id.gridview);
		grid.setNumColumns(3);
		grid.setColumnWidth(width);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setAdapter(new CategoryListAdapter((Activity) context, data, true));
		grid.setOnItemClickListener((AdapterView.OnItemClickListener) context);
		return grid;
	}
}
