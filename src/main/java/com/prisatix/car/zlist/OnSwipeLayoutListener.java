/*
 * Callback interface with one method, onLayout, given the ZSwipeItem concerned.
 */
package com.prisatix.car.zlist;

public interface OnSwipeLayoutListener {
	public void onLayout(ZSwipeItem source);

}
