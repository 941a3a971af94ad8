/*
 * Declares the four constants Left, Right, Top and Bottom as an enum.
 */
package com.prisatix.car.zlist;

public enum DragEdge {
	Left, Right, Top, Bottom
}
