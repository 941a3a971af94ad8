/*
 * Shows a shop's application status: onCreate reads the shopid extra, sends a GET to getshop.aspx
 * and parses the reply into a ShopTypeStatusEty, and processdata then puts one of three fragments
 * into ll_main_container based on its flags. A receiver registered in onCreate for the
 * "com.monopoly" action reads a payment result from its errcode extra and closes the screen on
 * success. The activity is pushed onto the app's activity manager when created, and popped when
 * destroyed.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.ShopTypeStatusEty;
import com.prisatix.car.fragment.AuditStatusPrompt;
import com.prisatix.car.fragment.MonopolyFragment;
import com.prisatix.car.fragment.MonopolyPay;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.yichekecar.R;

public class ApplicationMonopolyAty extends FragmentActivity {

	private String shopid;
	private String url = StaticData.SERVER_ADDRESS + "/json/shop/getshop.aspx";// 接口

	private ShopTypeStatusEty shopTypeStatusEty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_applicationmonopoly);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		shopid = getIntent().getStringExtra("shopid");
		GetShopTypeStatus();
		// The receiver must be created before registerReceiver. It is the same instance that
		// onDestroy passes to unregisterReceiver, and unregistering one that was never registered
		// would throw IllegalArgumentException.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.monopoly");
		registerReceiver(receiveBroadCast, filter);
	}

	private void GetShopTypeStatus() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopid);
		HttpUtils httpUtils = new HttpUtils();
		// Cached responses for this client expire after 1000 ms, so reopening the screen fetches
		// the status again instead of reusing an older reply.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					// Created in onStart and dismissed in both onFailure and onSuccess, so the
					// dialog belongs to this single request and the outcome callbacks rely on
					// onStart having run first.
					private Dialog createLoadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						createLoadingDialog = DilongCustom.createLoadingDialog(
								ApplicationMonopolyAty.this, "正在加载中");
						createLoadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						createLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						createLoadingDialog.dismiss();
						Log.e("专卖状态", result.result);
						Gson gson = new Gson();
						shopTypeStatusEty = gson.fromJson(result.result,
								ShopTypeStatusEty.class);
						processdata();
					}

				});
	}

	/**
	 * 逻辑处理
	 */
	private void processdata() {
		// 判断门店是否已申请过开通
		Bundle mBundle = new Bundle();
		// Three flags give four outcomes. isexamine with ispay gives AuditStatusPrompt with
		// isaudit true. isexamine without ispay gives MonopolyPay with the shoptypeid. No
		// isexamine but isapply gives AuditStatusPrompt with isaudit false. Anything else gives
		// MonopolyFragment. isapply is only checked when isexamine is false.
		if (shopTypeStatusEty.isIsexamine()) { // 已申请，查看是否通过审核
			if (shopTypeStatusEty.isIspay()) { // 已开通
				mBundle.putBoolean("isaudit", true);
				AuditStatusPrompt mAuditStatusPrompt = new AuditStatusPrompt();
				mAuditStatusPrompt.setArguments(mBundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				// commitAllowingStateLoss is used because this runs from a network callback that
				// may arrive after the activity saved its state, where a plain commit would throw
				// IllegalStateException.
				fragmentTransaction.replace(R.id.ll_main_container,
						mAuditStatusPrompt).commitAllowingStateLoss();
			} else { // 支付金额
				mBundle.putString("shoptypeid",
						shopTypeStatusEty.getShoptypeid());
				MonopolyPay mMonopolyPay = new MonopolyPay();
				mMonopolyPay.setArguments(mBundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.ll_main_container,
						mMonopolyPay).commitAllowingStateLoss();
			}
		} else { // 未申请，查看是否已申请
			if (shopTypeStatusEty.isIsapply()) { // 已申请
				mBundle.putBoolean("isaudit", false);
				AuditStatusPrompt mAuditStatusPrompt = new AuditStatusPrompt();
				mAuditStatusPrompt.setArguments(mBundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.ll_main_container,
						mAuditStatusPrompt).commitAllowingStateLoss();
			} else { // 未申请
				MonopolyFragment monopolyFragment = new MonopolyFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.ll_main_container,
						monopolyFragment).commitAllowingStateLoss();
			}
		}
	}

	@OnClick({ R.id.img_goback })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.img_goback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
		APPCont.getInstance().getActivityManager().popActivity(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 with any non-null result intent closes this screen too; a result without
		// data, or any other code, leaves it open.
		case 1:
			if (data != null) {
				finish();
			}
			break;

		default:
			break;
		}
	}
	private ReceiveBroadCast receiveBroadCast;
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null) {
				int status;
				// A missing errcode reads as 0 and is handled like success. For example, errcode
				// -1 shows the payment-error message, while -2 or any other non-zero value shows
				// the user-cancelled one.
				status = intent.getIntExtra("errcode", 0);
				if (status == 0) { 
					// 表示支付成功
					Toast.makeText(ApplicationMonopolyAty.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only success closes the screen; on failure the current fragment stays shown.
					finish();
				} else {
					Toast.makeText(context,
							(status == -1) ? "支付错误" : "用户取消",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
