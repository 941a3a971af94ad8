/*
 * A transport hub screen whose buttons open the car search, city car, cargo and publish screens.
 * Publishing requires a logged-in member whose authentication state, kept in
 * StaticData.isauthentic, allows it. When that state is 0 or 2, IsCertification asks the server
 * for the current state, stores it and opens the screen that matches it. The activity is pushed
 * onto the activity manager in onCreate and popped in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportHome extends Activity {

	private String authenticurl = StaticData.SERVER_ADDRESS
			+ "/json/member/info/getauthentic.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transporthome);
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this, 4);
	}

	@OnClick({R.id.seekcar, R.id.release, R.id.cargo_button, R.id.citycar,
			R.id.goback })
	private void OnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.seekcar:
			intent.setClass(this, SeekCarsActivity.class);
			startActivity(intent);
			break;
		case R.id.citycar:
			intent.setClass(this, SeekCityCars.class);
			startActivity(intent);
			break;
		case R.id.cargo_button:
			intent.setClass(this, SeekCargo.class);
			startActivity(intent);
			break;
		case R.id.release:// 发布
			// Without a member id the user is sent to login with a plain startActivity, so after
			// logging in they have to tap publish again.
			if ("".equals(StaticData.memberid)) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// 用戶沒有認證或者還在審核中執行
				if (StaticData.isauthentic == 0 || StaticData.isauthentic == 2) {
					// The cached state may be out of date, so for 0 or 2 the server decides which
					// screen opens; any other cached value opens ReleaseTransport directly.
					IsCertification();
					return;
				}
				intent.setClass(this, ReleaseTransport.class);
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * 查询用户的状态信息
	 */
	private void IsCertification() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils http = new HttpUtils();
		// The member id is posted as a query parameter, and a loading dialog covers the request
		// until either callback dismisses it.
		http.send(HttpRequest.HttpMethod.POST, authenticurl, params,
				new RequestCallBack<String>() {
					// 开始请求等待中
					@Override
					public void onStart() {
						StaticData.ShowDialog(TransportHome.this, "正在加载中");
					}

					// 请求失败
					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(TransportHome.this, "加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						Log.e("===", responseInfo.result);
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							String res = jo.getString("res");
							// Any res other than "1" does nothing beyond dismissing the dialog.
							if ("1".equals(res)) {
								String isauthentic = jo
										.getString("isauthentic");
								// The fresh state is cached before the screen is chosen, so a
								// later tap with state 1 skips the server check.
								StaticData.isauthentic = Integer
										.parseInt(isauthentic);
								Intent intent = new Intent();
								if (Integer.parseInt(isauthentic) == 0) {
									intent.setClass(TransportHome.this,
											RealNameAuthentication.class);
								} else if (Integer.parseInt(isauthentic) == 1) {
									intent.setClass(TransportHome.this,
											ReleaseTransport.class);
								} else if (Integer.parseInt(isauthentic) == 2) {
									intent.setClass(TransportHome.this,
											WaitAvoidAuditing.class);
								}

								// A state outside 0, 1 and 2 leaves the intent without a
								// component, and then no screen is started.
								if (intent.getComponent() != null) {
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
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
