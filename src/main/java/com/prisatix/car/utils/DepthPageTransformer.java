package com.prisatix.car.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change where the page leaving to the left slides away while the next one fades in from
 * behind it, growing from three quarters to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position <= -1 || position > 1) {
			// Off screen.
			view.setAlpha(0);
		} else if (position <= 0) {
			// The page on the left moves as usual.
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// The page on the right stays in place, fading and shrinking with its distance.
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
