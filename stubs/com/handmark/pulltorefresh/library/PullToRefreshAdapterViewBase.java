// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (outside library no registry
// serves): the list members of the refreshable ListView and GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mLastItemListener;
	private AbsListView.OnScrollListener mScrollListener;
	private boolean mLastItemShown;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	/** The given listener is told of every scroll; the last-item tracking stays in place. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * Tells the last-item listener once each time the list has been scrolled (its first row is off
	 * screen) far enough that its last item shows.
	 */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		boolean shown = first > 0 && total > 0 && first + visible >= total;
		if (shown && !mLastItemShown && mLastItemListener != null) {
			mLastItemListener.onLastItemVisible();
		}
		mLastItemShown = shown;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, first, visible, total);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, state);
		}
	}
}
