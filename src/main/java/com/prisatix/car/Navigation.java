/*
 * Decides at launch between showing three full-screen guide images and going straight to
 * MainActivity. IsNewApp compares the "first" preferences with the installed version code. On a
 * fresh or upgraded install the pager is built with one dot per image; otherwise MainActivity
 * opens after a 2000 ms delay. MyPageChangeListener keeps the dots in step. When the user drags
 * past the last image, it opens MainActivity and saves the flag and version so the guide is
 * skipped next time.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 第一次进入时的引导页
 * 
 */
public class Navigation extends Activity {
	private ViewPager viewpager;

	private ArrayList<View> picviews;
	private ArrayList<View> roundview;
	private LinearLayout ll_tagcontainer;
	/**
	 * 滚动的图片
	 */
	private String[] picarry = { "assets/ic_navigation_1.png", "assets/ic_navigation_2.png", "assets/ic_navigation_3.png" };

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_navigation);
		SetState.setTranslucentStatus(this, 6);
		InitView();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void InitView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll_tagcontainer = (LinearLayout) findViewById(R.id.ll_tagcontainer);
		if (IsNewApp()) {
			initviewpage();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(Navigation.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * True when the guide was never finished or the installed version code is higher than the
	 * stored one. Stored 5 with installed 6 shows the guide again; stored 6 with installed 6 skips
	 * it.
	 */
	private boolean IsNewApp() {

		SharedPreferences sf = this.getSharedPreferences("first", Context.MODE_PRIVATE);
		boolean isfirst = sf.getBoolean("isfirst", true);
		int version = sf.getInt("version", 0);
		if (isfirst || (getVersion() > version)) {
			return true;
		} else {
			return false;
		}
	}

	private void initviewpage() {
		picviews = new ArrayList<View>();
		roundview = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int roundsize = ScreenSize.dip2px(this, 8);
		int roundspacing = ScreenSize.dip2px(this, 3);
		viewpager.removeAllViews();
		ll_tagcontainer.removeAllViews();
		for (int i = 0; i < 3; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(iv, picarry[i]);
			picviews.add(iv);
			View iv_round = new View(this);
			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(roundsize, roundsize);
			pm.setMargins(roundspacing, 0, roundspacing, 0);
			iv_round.setLayoutParams(pm);
			// The first dot starts selected because page 0 is shown first.
			if (i == 0) {
				iv_round.setBackgroundResource(R.drawable.shape_roundview_select_color);
			} else {
				iv_round.setBackgroundResource(R.drawable.shape_roundview_notmal_color);
			}
			ll_tagcontainer.addView(iv_round);
			roundview.add(iv_round);
		}
		MyviewpagerAdapter myviewpager = new MyviewpagerAdapter(picviews);
		viewpager.setAdapter(myviewpager);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		viewpager.setCurrentItem(0);
	}

	/**
	 * 获取当前版本号
	 */

	public int getVersion() {
		// Stays 0 when the package lookup fails, so IsNewApp then falls back on the isfirst flag
		// alone.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Armed only while a drag starts on the last page; any scroll with a nonzero pixel offset
		 * clears it.
		 */
		boolean bool = false;
		private int currentiem;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 1 is the start of a drag. bool is armed only when the page last reported by
			// onPageScrolled is the final image.
			if (arg0 == 1 && currentiem == (picarry.length - 1)) {
				bool = true;
			} else {
				bool = false;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.e("滑动中", String.format("%s-%s-%s", arg0, arg1, arg2));
			currentiem = arg0;
			// Dragging beyond the last image cannot move it, so the pixel offset stays 0 and the
			// guide finishes. Dragging back reports the previous page with a nonzero offset and
			// disarms the check.
			if (bool && arg2 == 0) {
				Intent intent = new Intent(Navigation.this, MainActivity.class);
				startActivity(intent);
				Save();
				finish();
			} else {
				bool = false;
			}
		}

		/**
		 * Marks the guide as seen for this version, so IsNewApp returns false until the version
		 * code rises.
		 */
		private void Save() {
			SharedPreferences mySharedPreferences = getSharedPreferences("first", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("isfirst", false);
			editor.putInt("version", getVersion());
			editor.commit();
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < roundview.size(); i++) {
				if (arg0 == i) {
					roundview.get(i).setBackgroundResource(R.drawable.shape_roundview_select_color);
				} else {
					roundview.get(i).setBackgroundResource(R.drawable.shape_roundview_notmal_color);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
