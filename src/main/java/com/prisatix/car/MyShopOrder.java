/*
 * Shows a three-page order screen whose tabs, underline and pages stay in step, plus three count
 * badges filled from the server. onCreate injects the annotated views, builds the pager, sizes the
 * underline to a third of the screen, registers the activity with the app's activity manager and
 * starts the count request; onDestroy removes it again. Tapping a tab only moves the pager. The
 * page-change listener then recolours the tabs and slides the underline, using currentposition as
 * the shared record of where the underline sits.
 */
package com.prisatix.car;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.NearPagerAdapter;
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.fragment.MyShopOrderFragmentOne;
import com.prisatix.car.fragment.MyShopOrderFragmentThree;
import com.prisatix.car.fragment.MyShopOrderFragmentTwo;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class MyShopOrder extends FragmentActivity {
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager = null;
	/**
	 * Page index the underline was last moved to. It is the start point of the next slide, so it
	 * must be updated only after that animation is built.
	 */
	private int currentposition = 0;
	@ViewInject(R.id.suffix)
	private View suffix = null;
	@ViewInject(R.id.order_one)
	private TextView order_one = null;
	@ViewInject(R.id.order_two)
	private TextView order_two = null;
	@ViewInject(R.id.order_three)
	private TextView order_three = null;

	@ViewInject(R.id.v_shopdaifahuo)
	private TextView v_shopdaifahuo = null;
	@ViewInject(R.id.v_shopdaishouhuo)
	private TextView v_shopdaishouhuo = null;
	@ViewInject(R.id.v_shopshouhou)
	private TextView v_shopshouhou = null;
	private NearPagerAdapter nearPagerAdapter;
	/**
	 * Width in pixels of one tab and of the underline, set by setspace.
	 */
	private int space;
	private String url = StaticData.SERVER_ADDRESS + "/json/member/info/detail.aspx";

	/**
	 * Tab taps only change the pager page. Colours and the underline are updated by
	 * ViewPagerChangeListener.onPageSelected when the page actually changes.
	 */
	@OnClick({ R.id.goback, R.id.order_one, R.id.order_two, R.id.order_three })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.order_one:
			viewpager.setCurrentItem(0);
			break;
		case R.id.order_two:
			viewpager.setCurrentItem(1);
			break;
		case R.id.order_three:
			viewpager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	protected void onCreate(android.os.Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myshoporder);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		initviewpage();
		setspace();
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetOrderNumber();
	}

	/**
	 * 
	 * 获取未实现的个数。
	 */
	private void GetOrderNumber() {
		// The member id is the only query parameter. The reply must be a single JSON object that
		// maps onto InfoEntity.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);

		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("result", arg0.result);
				Gson gson = new Gson();
				InfoEntity infoEtinty;
				// Malformed JSON ends the callback quietly, leaving the badges as the layout
				// declared them.
				try {
					infoEtinty = gson.fromJson(arg0.result, InfoEntity.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				// Gson returns null for an empty body, so this check keeps initdata from being
				// called with null.
				if (infoEtinty != null) {
					initdata(infoEtinty);
				}
			}
		});
	}

	private void initdata(InfoEntity infoEtinty) {
		// Only res 1 shows counts. Each badge is hidden when its count is zero and otherwise shows
		// the number, so counts of 3, 0 and 1 show "3", nothing and "1". Any other res hides all
		// three badges.
		if (infoEtinty.getRes() == 1) {
			if (infoEtinty.getShopdaifahuo() == 0) {
				v_shopdaifahuo.setVisibility(View.GONE);
			} else {
				v_shopdaifahuo.setVisibility(View.VISIBLE);

			}

			if (infoEtinty.getShopdaishouhuo() == 0) {
				v_shopdaishouhuo.setVisibility(View.GONE);
			} else {
				v_shopdaishouhuo.setVisibility(View.VISIBLE);

			}

			if (infoEtinty.getShopshouhou() == 0) {
				v_shopshouhou.setVisibility(View.GONE);
			} else {
				v_shopshouhou.setVisibility(View.VISIBLE);
			}

			v_shopdaifahuo.setText(String.valueOf(infoEtinty.getShopdaifahuo()));
			v_shopdaishouhuo.setText(String.valueOf(infoEtinty.getShopdaishouhuo()));
			v_shopshouhou.setText(String.valueOf(infoEtinty.getShopshouhou()));

		} else {
			v_shopdaifahuo.setVisibility(View.GONE);
			v_shopdaishouhuo.setVisibility(View.GONE);
			v_shopshouhou.setVisibility(View.GONE);

		}
	}

	private void initviewpage() {
		nearPagerAdapter = new NearPagerAdapter(MyShopOrder.this);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
		});
		nearPagerAdapter.addTab(MyShopOrderFragmentOne.class, null);
		nearPagerAdapter.addTab(MyShopOrderFragmentTwo.class, null);
		nearPagerAdapter.addTab(MyShopOrderFragmentThree.class, null);
		viewpager.setAdapter(nearPagerAdapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new ViewPagerChangeListener());
	}

	/**
	 * 图片移动动画
	 * 
	 * @param toPosition
	 *            目标位置
	 */
	public void SetTranslateAnimation(int toPosition) {
		// Both offsets are pixels from the underline's laid-out spot. With a 1080-pixel screen,
		// space is 360, so moving from page 0 to page 2 animates from 0 to 720. setFillAfter keeps
		// the underline drawn at the end point, since a view animation does not move the view's
		// layout.
		TranslateAnimation animation = new TranslateAnimation(space * currentposition, space * toPosition, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		suffix.startAnimation(animation);

	}

	private void setspace() {
		// Integer division drops the remainder, so on a 1000-pixel screen each third is 333
		// pixels. The underline gets that width and a height of 2 dp.
		space = ScreenSize.getwidthsize(this) / 3;
		LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(space, ScreenSize.dip2px(this, 2));
		suffix.setLayoutParams(linearparams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				order_one.setTextColor(Color.parseColor("#FF721A"));
				order_two.setTextColor(Color.parseColor("#656565"));
				order_three.setTextColor(Color.parseColor("#656565"));
				SetTranslateAnimation(0);
				currentposition = 0;
				break;
			case 1:

				order_two.setTextColor(Color.parseColor("#FF721A"));
				order_one.setTextColor(Color.parseColor("#656565"));
				order_three.setTextColor(Color.parseColor("#656565"));
				SetTranslateAnimation(1);
				currentposition = 1;
				break;
			case 2:
				SetTranslateAnimation(2);
				order_three.setTextColor(Color.parseColor("#FF721A"));
				order_two.setTextColor(Color.parseColor("#656565"));
				order_one.setTextColor(Color.parseColor("#656565"));
				currentposition = 2;
				break;

			default:
				break;
			}
		}

	}
}
