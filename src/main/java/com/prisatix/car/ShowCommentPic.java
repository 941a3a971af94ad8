/*
 * Shows the pictures of a comment in a swipeable pager, one page per picture. The picture list
 * arrives as a serialized extra, and each picture's server-relative URL is loaded into its own
 * full-size ImageView. The pager opens on the first picture and records the selected page as the
 * user swipes.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class ShowCommentPic extends Activity {

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager = null;		
	
	/**
	 * Index of the page last selected by a swipe; starts at 0, matching setCurrentItem(0).
	 */
	private int currentposition = 0;

	@OnClick({ R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showcommentpic);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		ViewUtils.inject(this);
		// The caller must pass the list under SER_KEY; initviewpage iterates it directly.
		picEntities = (ArrayList<PicEntity>) getIntent().getSerializableExtra("SER_KEY");
		initviewpage();
	}

	private MyviewpagerAdapter mypageadaper;
	private ArrayList<View> views;
	private ArrayList<PicEntity> picEntities;

	/**
	 * Builds every page up front, so N pictures create N ImageViews and N load requests at once.
	 */
	private void initviewpage() {
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView iv;
		for (int i = 0; i < picEntities.size(); i++) {
			iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The tag stores the picture's index in the list.
			iv.setTag(i);
			BitmapUtils bitmapUtils =  new BitmapUtils(this);
			// getImgurl is server-relative, so it is appended to SERVER_ADDRESS.
			bitmapUtils.display(iv, StaticData.SERVER_ADDRESS+picEntities.get(i).getImgurl());
			views.add(iv);
		}
		mypageadaper = new MyviewpagerAdapter(views, this);
		viewpager.setAdapter(mypageadaper);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		viewpager.setCurrentItem(0);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps currentposition in step with the page shown; the other two callbacks
			// intentionally do nothing.
			currentposition = arg0;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
