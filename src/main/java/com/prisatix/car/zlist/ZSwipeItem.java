package com.prisatix.car.zlist;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Swipe row: a FrameLayout whose first child is the bottom view (the actions) and whose second
 * child is the surface. Dragging the surface away from the drag edge uncovers the bottom view,
 * which either lies still under it (LayDown) or is pulled out with it (PullOut); on release the
 * surface settles open or closed. A tap on the surface closes an open item and otherwise clicks
 * the list row it sits in.
 */
public class ZSwipeItem extends FrameLayout {
	private static final int CLOSE = 0, MIDDLE = 1, OPEN = 2;
	private ViewDragHelper dragHelper;
	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;
	private ArrayList<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private int status = CLOSE;
	/** The last state reached; a layout pass puts the surface there. */
	private boolean open;
	private float downX, downY;
	private boolean tap;

	public ZSwipeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
		requestLayout();
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	/**
	 * Closes the item, sliding the surface back when smooth, at once otherwise.
	 */
	public void close(boolean smooth) {
		View surface = getChildAt(1);
		int left = getPaddingLeft(), top = getPaddingTop();
		if (smooth) {
			if (dragHelper.smoothSlideViewTo(surface, left, top)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else {
			dragHelper.abort();
			surface.offsetLeftAndRight(left - surface.getLeft());
			surface.offsetTopAndBottom(top - surface.getTop());
			layoutBottom();
			updateStatus();
		}
	}

	private boolean horizontal() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
	}

	/** How far the surface moves along the drag axis when open, with its sign. */
	private int openOffset() {
		View bottom = getChildAt(0);
		switch (dragEdge) {
		case Left:
			return bottom.getMeasuredWidth();
		case Right:
			return -bottom.getMeasuredWidth();
		case Top:
			return bottom.getMeasuredHeight();
		default:
			return -bottom.getMeasuredHeight();
		}
	}

	/** The surface's current distance from its closed place along the drag axis. */
	private int surfaceOffset() {
		View surface = getChildAt(1);
		return horizontal() ? surface.getLeft() - getPaddingLeft() : surface.getTop() - getPaddingTop();
	}

	private int clamp(int offset) {
		int open = openOffset();
		return Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getChildAt(1);
		int offset = open ? openOffset() : 0;
		int l = getPaddingLeft() + (horizontal() ? offset : 0);
		int t = getPaddingTop() + (horizontal() ? 0 : offset);
		surface.layout(l, t, l + surface.getMeasuredWidth(), t + surface.getMeasuredHeight());
		layoutBottom();
	}

	/** Puts the bottom view at the drag edge (LayDown) or right beside the surface (PullOut). */
	private void layoutBottom() {
		View surface = getChildAt(1);
		View bottom = getChildAt(0);
		int w = bottom.getMeasuredWidth(), h = bottom.getMeasuredHeight();
		boolean pull = showMode == ShowMode.PullOut;
		int l = getPaddingLeft(), t = getPaddingTop();
		switch (dragEdge) {
		case Left:
			l = pull ? surface.getLeft() - w : l;
			break;
		case Right:
			l = pull ? surface.getRight() : getWidth() - getPaddingRight() - w;
			break;
		case Top:
			t = pull ? surface.getTop() - h : t;
			break;
		default:
			t = pull ? surface.getBottom() : getHeight() - getPaddingBottom() - h;
			break;
		}
		bottom.layout(l, t, l + w, t + h);
	}

	/** Tells the listeners when the item starts to open or close and when it is open or closed. */
	private void updateStatus() {
		int offset = surfaceOffset();
		int now = offset == 0 ? CLOSE : offset == openOffset() ? OPEN : MIDDLE;
		if (now == status) {
			return;
		}
		int was = status;
		status = now;
		if (now != MIDDLE) {
			open = now == OPEN;
		}
		for (SwipeListener listener : swipeListeners) {
			if (was == CLOSE) {
				listener.onStartOpen(this);
			} else if (was == OPEN) {
				listener.onStartClose(this);
			}
			if (now == OPEN) {
				listener.onOpen(this);
			} else if (now == CLOSE) {
				listener.onClose(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			tap = true;
		}
		boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
		if (intercept) {
			tap = false;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX), dy = Math.abs(event.getY() - downY);
			if (dx > dragHelper.getTouchSlop() || dy > dragHelper.getTouchSlop()) {
				tap = false;
				// A drag along the swipe axis keeps the list from scrolling.
				if (horizontal() ? dx > dy : dy > dx) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tap) {
				if (status == CLOSE) {
					performRowClick();
				} else {
					close(true);
				}
			}
			break;
		}
		return true;
	}

	/** Does what a tap on the row does in the list (or grid) that holds this item. */
	private void performRowClick() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getChildAt(1);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return horizontal() ? Math.abs(openOffset()) : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return horizontal() ? 0 : Math.abs(openOffset());
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return getPaddingLeft() + (horizontal() ? clamp(left - getPaddingLeft()) : 0);
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return getPaddingTop() + (horizontal() ? 0 : clamp(top - getPaddingTop()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (showMode == ShowMode.PullOut) {
				layoutBottom();
			}
			for (SwipeListener listener : swipeListeners) {
				listener.onUpdate(ZSwipeItem.this, left - getPaddingLeft(), top - getPaddingTop());
			}
			updateStatus();
			invalidate();
		}

		/** A fling decides; without one the item opens when dragged past half way. */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SwipeListener listener : swipeListeners) {
				listener.onHandRelease(ZSwipeItem.this, xvel, yvel);
			}
			int openOffset = openOffset();
			float velocity = horizontal() ? xvel : yvel;
			boolean toOpen = velocity != 0 ? velocity * openOffset > 0
					: Math.abs(surfaceOffset()) * 2 > Math.abs(openOffset);
			int offset = toOpen ? openOffset : 0;
			dragHelper.settleCapturedViewAt(getPaddingLeft() + (horizontal() ? offset : 0),
					getPaddingTop() + (horizontal() ? 0 : offset));
			invalidate();
		}
	}
}
