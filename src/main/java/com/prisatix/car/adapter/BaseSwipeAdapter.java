package com.prisatix.car.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prisatix.car.zlist.SwipeListener;
import com.prisatix.car.zlist.ZSwipeItem;

/**
 * Base of the lists whose rows swipe open to show their actions. A row is made once by
 * generateView and filled by fillValues each time it is shown; only one row is open at a time.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	/** The row that is open or opening. */
	private ZSwipeItem openItem;

	/** Id of the ZSwipeItem in the row of this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
			ZSwipeItem item = (ZSwipeItem) view.findViewById(getSwipeLayoutResourceId(position));
			item.addSwipeListener(new SwipeListener() {
				@Override
				public void onStartOpen(ZSwipeItem source) {
					if (openItem != null && openItem != source) {
						openItem.close(true);
					}
					openItem = source;
				}

				@Override
				public void onOpen(ZSwipeItem source) {
				}

				@Override
				public void onStartClose(ZSwipeItem source) {
				}

				@Override
				public void onClose(ZSwipeItem source) {
					if (openItem == source) {
						openItem = null;
					}
				}

				@Override
				public void onUpdate(ZSwipeItem source, int leftOffset, int topOffset) {
				}

				@Override
				public void onHandRelease(ZSwipeItem source, float xvel, float yvel) {
				}
			});
		} else {
			// The reused row may now show another item (say after a delete), so it starts closed.
			((ZSwipeItem) view.findViewById(getSwipeLayoutResourceId(position))).close(false);
		}
		fillValues(position, view);
		return view;
	}
}
