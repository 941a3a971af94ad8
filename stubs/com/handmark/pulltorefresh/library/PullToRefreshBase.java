// Stand-in for Android-PullToRefresh's PullToRefreshBase (outside library no registry serves):
// a vertical LinearLayout holding a status row and the refreshable view. There is no pull
// gesture; setRefreshing() starts a refresh in the current mode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Ordinals match the ptrMode enum values in attrs.xml. */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The labels of the status row, as returned by getLoadingLayoutProxy(). */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated = label;
			showStatus();
		}
	}

	private final TextView mStatus;
	private final T mRefreshableView;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private CharSequence mLastUpdated;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The app's R is out of reach here, so the attribute is looked up by name.
		int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attrs != null && attr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			setMode(Mode.values()[a.getInt(0, Mode.PULL_FROM_START.ordinal())]);
			a.recycle();
		}
		mStatus = new TextView(context);
		mStatus.setGravity(Gravity.CENTER);
		mStatus.setVisibility(GONE);
		addView(mStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		T view = createRefreshableView(context, attrs);
		// The id stays on this widget only, so saved states of the two never mix.
		view.setId(NO_ID);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mRefreshableView = view;
	}

	/** The inner view, given the XML attributes (divider, numColumns, ...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children from XML, once the widget is built, go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView == null) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	/** Sets the direction the next refresh runs in. */
	public void SetCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public void setMode(Mode mode) {
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	/**
	 * Starts a refresh, unless one is running, and calls the listener later on the main thread:
	 * onRefresh, or for OnRefreshListener2 the method of the current mode's direction.
	 */
	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showStatus();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onRefresh(PullToRefreshBase.this);
				} else if (mListener2 != null && mCurrentMode == Mode.PULL_FROM_END) {
					mListener2.onPullUpToRefresh(PullToRefreshBase.this);
				} else if (mListener2 != null) {
					mListener2.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showStatus();
	}

	private void showStatus() {
		mStatus.setText(mLastUpdated == null ? "加载中..." : "加载中...\n" + mLastUpdated);
		mStatus.setVisibility(mRefreshing ? VISIBLE : GONE);
	}
}
