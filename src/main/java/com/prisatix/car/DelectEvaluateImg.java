/*
 * Previews the images passed in under SER_KEY in a pager and lets the user delete them one by one.
 * Each image view is tagged with its index in the passed list, and a delete stores the tag of the
 * current page in tagarray. Leaving by the back button or goback returns quantity 1 with tagarray
 * under SER_KEY. Deleting the last page returns quantity 0 instead and finishes.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 预览并删除评价图片
 */
public class DelectEvaluateImg extends Activity {
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager=null;
	private ArrayList<View> views;
	private MyviewpagerAdapter mypageadaper;
	/**
	 * Index of the page on screen, updated by MyPageChangeListener.
	 */
	private int currentposition=0;
	private ArrayList<String> arrayList;
	/**
	 * Original indices of the deleted images, as strings, in the order they were deleted; deleting
	 * images 0 and 2 gives "0" and "2".
	 */
	ArrayList<String> tagarray = new ArrayList<String>();
	@OnClick({
		R.id.delect,
		R.id.goback
	})
	private void OnClicks(View v){
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.delect:
			// The tag is read before the view is removed, since removal shifts later views down
			// one place.
			tagarray.add(views.get(currentposition).getTag().toString());
			views.remove(currentposition);
			mypageadaper.notifyDataSetChanged();
			// When the pager has no children left, the result carries quantity 0 and no list of
			// deleted indices.
			if (viewpager.getChildCount()==0) {
				intent.putExtra("quantity", "0");
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.goback:
			intent.putExtra("quantity", "1");

			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", tagarray);

			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delectevaluateimg);
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		arrayList=(ArrayList<String>) getIntent().getSerializableExtra("SER_KEY");
		initviewpage();
	}
	private void initviewpage(){
		views=new ArrayList<View>();
		LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView iv=new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The tag keeps the image's index in arrayList, which stays correct after other views
			// are removed.
			iv.setTag(i);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			 bitmapUtils.display(iv, arrayList.get(i));
			 views.add(iv);
		}
		mypageadaper = new MyviewpagerAdapter(views, this);
		viewpager.setAdapter(mypageadaper);// 绑定适配器.
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		viewpager.setCurrentItem(0);
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			currentposition = position;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns the same result as goback; only the first press is handled, not
		// key repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			intent.putExtra("quantity", "1");
			
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", tagarray);
			
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
