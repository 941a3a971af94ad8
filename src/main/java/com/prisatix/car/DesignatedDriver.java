/*
 * Shows three record pages in a ViewPager, with three tab labels and an underline view that slides
 * under the selected tab. Tapping a label pages the pager, and the page listener recolors the
 * labels and animates the underline. The release button opens a popup offering ReleaseJob or
 * ReleaseHiring, but only for a signed-in, authenticated member. An empty memberid goes to login,
 * and a cached status of 0 or 2 triggers a server check whose reply either opens the popup or
 * sends the user to real-name authentication or to the waiting-for-audit screen. onCreate builds
 * the pager, the underline width and the popup before any click or page change uses them.
 */
package com.prisatix.car;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.prisatix.car.fragment.DesignateddriverFragmentOne;
import com.prisatix.car.fragment.DesignateddriverFragmentThree;
import com.prisatix.car.fragment.DesignateddriverFragmentTwo;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾记录
 * 
 */
public class DesignatedDriver extends FragmentActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager = null;

	@ViewInject(R.id.driving_one)
	private TextView driving_one = null;

	@ViewInject(R.id.driving_two)
	private TextView driving_two = null;

	@ViewInject(R.id.driving_three)
	private TextView driving_three = null;

	private NearPagerAdapter nearPagerAdapter;

	/**
	 * Index of the page the underline currently sits under; it is the start point of the next
	 * slide, so it is updated only after SetTranslateAnimation has read it.
	 */
	private int currentposition = 0;

	@ViewInject(R.id.suffix)
	private View suffix = null;

	@ViewInject(R.id.headtitle)
	private RelativeLayout headtitle = null;

	@ViewInject(R.id.allcity)
	private TextView allcity = null; // 全部城市

	@ViewInject(R.id.near)
	private TextView near = null; // 离我最近

	/**
	 * Width of one tab in pixels, a third of the screen; the underline's width and every slide
	 * distance are multiples of it.
	 */
	private int space;

	@OnClick({ R.id.goback })
	private void OnClicksback(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.release, R.id.driving_one, R.id.driving_two,
			R.id.driving_three })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.release:

			// An empty member id is treated as not signed in.
			if ("".equals(StaticData.memberid)) {
				Intent intent = new Intent(DesignatedDriver.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Statuses 0 and 2 are re-checked on the server because they may have changed
				// since they were cached. The request is asynchronous, so the check below still
				// sees the old value, and the popup, if due, is shown from the reply.
				if (StaticData.isauthentic == 0
						|| StaticData.isauthentic == 2) {
					IsCertification();
				}
				// Only a cached 1 opens the popup at once; values other than 0, 1 and 2 do
				// nothing.
				if (StaticData.isauthentic == 1) {
					// The x offset is the screen width minus 132 dp, so the 124 dp popup ends
					// about 8 dp from the right edge; at 1080 px width and 3 px per dp that is
					// 1080 - 396 = 684 px.
					popwindow.showAsDropDown(
							headtitle,
							ScreenSize.getwidthsize(DesignatedDriver.this)
									- ScreenSize
											.dip2px(DesignatedDriver.this, 132),
							0);
				}

			}

			break;
		case R.id.driving_one:
			// Moving to a different page fires onPageSelected, which handles the colors and the
			// underline, so the label clicks do nothing else.
			viewpager.setCurrentItem(0);
			break;

		case R.id.driving_two:
			viewpager.setCurrentItem(1);
			break;

		case R.id.driving_three:
			viewpager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	private String authenticurl = StaticData.SERVER_ADDRESS
			+ "/json/member/info/getauthentic.aspx";

	private void IsCertification() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils HttpUtil = new HttpUtils();
		HttpUtil.send(HttpRequest.HttpMethod.POST, authenticurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(DesignatedDriver.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(DesignatedDriver.this, "加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						Log.e("===", arg0.result);

						try {
							JSONObject jo = new JSONObject(arg0.result);
							String res = jo.getString("res");
							// Any res other than "1" ends here with only the dialog dismissed; a
							// missing field makes getString throw, and that is caught below.
							if ("1".equals(res)) {
								String isauthentic = jo
										.getString("isauthentic");
								// Caching the fresh status means a later release tap with status 1
								// skips this request.
								StaticData.isauthentic = Integer
										.parseInt(isauthentic);
								Intent intent = new Intent();

								if (Integer.parseInt(isauthentic) == 0) {
									intent.setClass(DesignatedDriver.this,
											RealNameAuthentication.class);
									startActivity(intent);
								} else if (Integer.parseInt(isauthentic) == 1) {
									popwindow
											.showAsDropDown(
													headtitle,
													ScreenSize
															.getwidthsize(DesignatedDriver.this)
															- ScreenSize
																	.dip2px(
																			DesignatedDriver.this,
																			132),
													0);
								} else if (Integer.parseInt(isauthentic) == 2) {
									intent.setClass(DesignatedDriver.this,
											WaitAvoidAuditing.class);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.designateddriver);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 2);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Order matters: first the pager and its listener, then the underline width used by
		// SetTranslateAnimation, then the popup that the release handlers show.
		initviewpage();
		setspace();
		initpop();
		initview();
	}

	private void initview() {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_allcity);
		drawable.setBounds(0, 0, ScreenSize.dip2px(this, 24),
				ScreenSize.dip2px(this, 24));
		allcity.setCompoundDrawables(drawable, null, null, null);

		Drawable drawable1 = getResources().getDrawable(
				R.drawable.ic_gray_location);
		drawable1.setBounds(0, 0, ScreenSize.dip2px(this, 24),
				ScreenSize.dip2px(this, 24));
		near.setCompoundDrawables(drawable1, null, null, null);
	}

	private void setspace() {
		// Integer division, e.g. 1080 / 3 = 360 px per tab; the underline is one tab wide and 2 dp
		// high.
		space = ScreenSize.getwidthsize(this) / 3;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(space,
				ScreenSize.dip2px(this, 2));
		suffix.setLayoutParams(params);
	}

	private void initviewpage() {
		nearPagerAdapter = new NearPagerAdapter(DesignatedDriver.this);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});

		// Tabs are added in order, so pages 0, 1 and 2 match driving_one, driving_two and
		// driving_three.
		nearPagerAdapter.addTab(DesignateddriverFragmentOne.class, null); // 第一个
		nearPagerAdapter.addTab(DesignateddriverFragmentTwo.class, null); // 第二个
		nearPagerAdapter.addTab(DesignateddriverFragmentThree.class, null); // 第三个

		viewpager.setAdapter(nearPagerAdapter);
		viewpager.setCurrentItem(0);

		viewpager.setOnPageChangeListener(new ViewPagerChangeListener());
	}

	/**
	 * 划线
	 * 
	 * @param position
	 */
	public void SetTranslateAnimation(int position) {
		// Slides from the old tab to the new one in pixels: going from 0 to 2 with space 360 moves
		// it from 0 to 720. The view itself never moves, so each slide must start at the last end,
		// currentposition times space, to avoid a jump.
		TranslateAnimation animation = new TranslateAnimation(currentposition
				* space, space * position, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true); // true:图片停在动画结束位置
		suffix.startAnimation(animation);
	}

	private PopupWindow popwindow;

	// 初始化pop的点击事件
	private void initpop() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_release_type, null);
		contentView.findViewById(R.id.job).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(DesignatedDriver.this,
								ReleaseJob.class);
						startActivity(intent);
						popwindow.dismiss();
					}
				});
		contentView.findViewById(R.id.hiring).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(DesignatedDriver.this,
								ReleaseHiring.class);
						startActivity(intent);
						popwindow.dismiss();
					}
				});
		// 124 dp wide, content height, and focusable so it takes input while shown.
		popwindow = new PopupWindow(contentView, ScreenSize.dip2px(this, 124),
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case colors its label green and the other two gray, then records the position;
			// currentposition must change after SetTranslateAnimation, which reads the old value.
			switch (position) {
			case 0:
				driving_one.setTextColor(Color.parseColor("#0FC87A"));
				driving_two.setTextColor(Color.parseColor("#AEAEAE"));
				driving_three.setTextColor(Color.parseColor("#AEAEAE"));
				SetTranslateAnimation(0);
				currentposition = 0;
				break;

			case 1:
				driving_two.setTextColor(Color.parseColor("#0FC87A"));
				driving_one.setTextColor(Color.parseColor("#AEAEAE"));
				driving_three.setTextColor(Color.parseColor("#AEAEAE"));
				SetTranslateAnimation(1);
				currentposition = 1;
				break;

			case 2:

				SetTranslateAnimation(2);
				driving_three.setTextColor(Color.parseColor("#0FC87A"));
				driving_two.setTextColor(Color.parseColor("#AEAEAE"));
				driving_one.setTextColor(Color.parseColor("#AEAEAE"));
				currentposition = 2;
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
