/*
 * Pages through fragments registered with addTab, keeping each fragment class and its argument
 * bundle in two parallel lists at the same index. Tabs have to be added before the pager asks for
 * pages, since getCount is the size of the class list.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tab pages of a FragmentActivity: one fragment per addTab, in the order added.
 */
public class NearPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private ArrayList<Bundle> args = new ArrayList<Bundle>();

	public NearPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
	}

	public void addTab(Class<?> cls, Bundle bundle) {
		classes.add(cls);
		args.add(bundle);
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment by class name with that tab's bundle; the fragment manager keeps
		// created pages, so this normally runs once per page.
		return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
	}

	@Override
	public int getCount() {
		return classes.size();
	}
}
