/*
 * Draws one string across lines that wrap around the child views. The children sit side by side at
 * the top left, lines whose top falls within the children's height start after them, and later
 * lines start at the left padding. onMeasure breaks the text and stores each line's start, end and
 * x in lines, and onDraw only replays that list. For that reason setText asks for a new measure as
 * well as a redraw.
 */
package com.prisatix.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Text that flows around views: the children (such as a shop-type icon) stand in a row at the
 * top left, the lines beside them start after them and the lines below use the full width.
 * Takes android:textSize and android:textColor.
 */
public class MixtureTextView extends ViewGroup {
	/**
	 * Read by index from the TypedArray: 0 is the text size, which falls back to 14 sp, and 1 is
	 * the colour, which falls back to dark grey.
	 */
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor };
	private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	/** Per line: start in text, end in text and x where it is drawn. */
	private ArrayList<int[]> lines = new ArrayList<int[]>();

	public MixtureTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MixtureTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics())));
		paint.setColor(a.getColor(1, Color.DKGRAY));
		a.recycle();
		// ViewGroups skip onDraw by default, so without this call the text would never appear.
		setWillNotDraw(false);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childrenWidth = 0, childrenHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			childrenWidth += child.getMeasuredWidth();
			childrenHeight = Math.max(childrenHeight, child.getMeasuredHeight());
		}
		int textWidth = (int) Math.ceil(paint.measureText(text));
		// With no width limit, the whole text fits on one line beside the children. Under any
		// other mode the given size is used as it is.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? childrenWidth + textWidth
				+ getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		int right = width - getPaddingRight();
		int lineHeight = paint.getFontMetricsInt(null);
		lines.clear();
		int y = 0;
		// y is the top of the current line. Each pass takes as many characters as fit between x
		// and right, and at least one, so a width too narrow for any character still moves forward
		// and the loop ends.
		for (int start = 0; start < text.length(); y += lineHeight) {
			int x = getPaddingLeft() + (y < childrenHeight ? childrenWidth : 0);
			int count = Math.max(1, paint.breakText(text, start, text.length(), true, right - x, null));
			lines.add(new int[] { start, start + count, x });
			start += count;
		}
		// The height follows whichever is taller, the text lines or the children.
		int height = Math.max(y, childrenHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = paint.getFontMetricsInt(null);
		// The first baseline sits one ascent below the top padding. Each later line steps by the
		// same font line height that onMeasure used.
		int baseline = getPaddingTop() - paint.getFontMetricsInt().ascent;
		for (int[] line : lines) {
			canvas.drawText(text, line[0], line[1], line[2], baseline, paint);
			baseline += lineHeight;
		}
	}
}
