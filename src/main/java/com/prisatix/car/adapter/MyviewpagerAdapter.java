package com.prisatix.car.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a list of ready views (banners, picture galleries).
 */
public class MyviewpagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public MyviewpagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public MyviewpagerAdapter(ArrayList<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// Every page is rebuilt on notifyDataSetChanged, so a removed view leaves the pager.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
