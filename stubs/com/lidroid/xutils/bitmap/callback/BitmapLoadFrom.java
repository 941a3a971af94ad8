// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadFrom: where a bitmap came from
// (this stand-in keeps no cache, so always its uri).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
