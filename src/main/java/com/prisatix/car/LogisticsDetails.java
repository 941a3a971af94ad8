/*
 * Shows the logistics detail layout and injects its two MyListView fields, goods and pass. It sets
 * a translucent status bar and registers the screen with the app's activity manager on create,
 * then removes it on destroy. initview is empty, so neither list receives an adapter or data in
 * this file.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

// 物流资料详细页面
public class LogisticsDetails extends Activity {

	@ViewInject(R.id.goods)
	private MyListView goodslist = null;

	@ViewInject(R.id.pass)
	private MyListView passlist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logisticsdetails);
		ViewUtils.inject(this);
		// 沉浸式状态栏
		SetState.setTranslucentStatus(this);
		// 将此Activity，添加到Application集中管理类
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Called after ViewUtils.inject, so the injected list fields are already set when it runs.
		initview();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// 当Activity销毁的时候，将此Activity从集中管理类中移除
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
