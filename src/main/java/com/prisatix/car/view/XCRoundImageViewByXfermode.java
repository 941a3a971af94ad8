/*
 * Draws the image into an offscreen layer, then erases everything outside a circle or a round
 * rectangle with a DST_OUT paint, and merges the layer back. Only the shape stays visible.
 */
package com.prisatix.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to a circle (type 1, the default) or to a rectangle with round corners (type 2),
 * by clearing what lies outside the shape with an Xfermode.
 */
public class XCRoundImageViewByXfermode extends ImageView {
	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_ROUND = 2;
	private int type = TYPE_CIRCLE;
	/** Corner radius in pixels for TYPE_ROUND. */
	private int roundBorderRadius = 10;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundBorderRadius(int roundBorderRadius) {
		this.roundBorderRadius = roundBorderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The layer confines the erasing to what this view drew after the save, and restoreToCount
		// composites the cut image back onto the canvas.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		Path outside = new Path();
		if (type == TYPE_ROUND) {
			outside.addRoundRect(new RectF(0, 0, width, height), roundBorderRadius, roundBorderRadius,
					Path.Direction.CW);
		} else {
			// The circle is centred and uses the shorter side as its diameter, so on a 200 by 100
			// view the radius is 50.
			outside.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		}
		// The inverse fill makes the path cover the area outside the shape, which is the part
		// DST_OUT removes.
		outside.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(outside, paint);
		canvas.restoreToCount(layer);
	}
}
