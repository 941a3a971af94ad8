/*
 * Shows a title-less screen whose layout holds a Baidu map; the map SDK is initialized before
 * setContentView inflates that layout.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.ViewUtils;
import com.prisatix.yichekecar.R;

public class ShowBDMapAty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_showbdmap_aty);
		ViewUtils.inject(this); 
	}

}
