// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.BitmapDisplayConfig: handed to onLoadCompleted; the app
// reads nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
