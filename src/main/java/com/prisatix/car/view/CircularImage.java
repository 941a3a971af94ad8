package com.prisatix.car.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head picture: the circle type of XCRoundImageViewByXfermode.
 */
public class CircularImage extends XCRoundImageViewByXfermode {
	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
