/*
 * Declares the two constants Single and Multiple as an enum type.
 */
package com.prisatix.car.zlist;

public enum Mode {
	Single, Multiple
}
