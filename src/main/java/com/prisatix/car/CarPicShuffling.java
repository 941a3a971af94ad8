/*
 * Shows a full-screen, swipeable gallery of the pictures passed in the intent as a PicEntity list
 * under "SER_KEY", opening at the index given as a string under "position". It makes one ImageView
 * per picture, loading each picture from the server address plus its relative URL, and hands them
 * to a ViewPager. A text indicator shows the current page out of the total and updates on every
 * page change.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 轮播图片的
 */
public class CarPicShuffling extends Activity {

	@ViewInject(R.id.pagerindicator)
	private TextView pagerindicator;// 页码显示
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;// 轮播图片

	// 当前view集合的定义
	private ArrayList<View> views;
	private ArrayList<PicEntity> imglistEntity;
	/**
	 * Start page as a decimal string from the intent; "2" opens the third image and, with five
	 * images, shows "3/5".
	 */
	private String position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carpicshuffling);
		ViewUtils.inject(this);
		InitView();
		//将activity添加到 activity集合中
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}
	/**
	 * 初始化界面
	 */
	private void InitView(){
		position=getIntent().getStringExtra("position");//页码
		imglistEntity=(ArrayList<PicEntity>) getIntent().getSerializableExtra("SER_KEY");//图片路径
		initviewpage();
	}
	/**
	 * 初始化轮播图
	 */
	private void initviewpage() {
		// 新建view集合，添加图片
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ArrayList<String> vpageimg=new ArrayList<String>();
		// URLs are collected first, then one view is built per URL, so the page count equals
		// imglistEntity's size.
		for (int i = 0; i < imglistEntity.size(); i++) {
			vpageimg.add(imglistEntity.get(i).getImgurl());
		}
		for (int i = 0; i < vpageimg.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			// Image URLs are relative, so the server address is put in front of each.
			bitmapUtils.display(iv,StaticData.SERVER_ADDRESS+vpageimg.get(i));
			views.add(iv);
		}
		// 用MyviewpagerAdapter实例化viewpager
		MyviewpagerAdapter mypageadaper = new MyviewpagerAdapter(views, this);
		viewpager.setAdapter(mypageadaper);
		// 设置page_view的监听切换
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		// 显示传入页码对应的图片
		viewpager.setCurrentItem(Integer.parseInt(position));
		pagerindicator.setText(Integer.parseInt(position)+1+"/"+imglistEntity.size());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将销毁的界面移除
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	/**
	 * 定义一个page_view监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the zero-based page index, shown one-based: page 0 of four displays "1/4".
			pagerindicator.setText(arg0+1+"/"+imglistEntity.size());
		}
	}
}
