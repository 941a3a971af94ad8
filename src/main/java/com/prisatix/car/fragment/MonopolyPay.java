/*
 * Shows the yearly fee of one shop type, takes payment for it, then marks the shop paid on the
 * server and broadcasts the outcome. onCreateView starts GetType, whose GET response fills
 * typedetailEty and the two text views. The pay button turns that entity into an order string and
 * runs PayTask on a new thread, which posts the result string to mHandles. A success status there
 * leads to ShopPaid's POST; every path ends in Answer. Pressing pay before typedetailEty arrives
 * does nothing.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.alipay.PayResult;
import com.prisatix.car.entity.TypedetailEty;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付专营费: the yearly fee of the approved shop type "shoptypeid" and its payment. The outcome
 * goes out in the "com.monopoly" broadcast: errcode 0 paid, -1 failed, -2 not paid.
 */
public class MonopolyPay extends Fragment implements View.OnClickListener {
	private TextView tv_typename;
	private TextView tv_fee;
	/**
	 * Written by GetType's success callback and read by onClick; it stays null if the request
	 * fails.
	 */
	private TypedetailEty typedetailEty;
	private String typeurl = StaticData.SERVER_ADDRESS + "/json/shop/typedetail.aspx";
	private String payurl = StaticData.SERVER_ADDRESS + "/json/shop/pay.aspx";

	/** Receives the payment result string. */
	private Handler mHandles = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the status "9000" parsed from the result string leads on to ShopPaid; every
			// other status broadcasts -2 without contacting the server.
			if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
				ShopPaid();
			} else {
				Answer(-2);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(R.layout.fragment_monopolypay, container, false);
		tv_typename = (TextView) viewFragment.findViewById(R.id.tv_typename);
		tv_fee = (TextView) viewFragment.findViewById(R.id.tv_fee);
		viewFragment.findViewById(R.id.btn_pay).setOnClickListener(this);
		GetType();
		return viewFragment;
	}

	private void GetType() {
		RequestParams params = new RequestParams();
		// The same shoptypeid argument is reused as out_trade_no in onClick.
		params.addQueryStringParameter("id", getArguments().getString("shoptypeid"));
		new HttpUtils().send(HttpRequest.HttpMethod.GET, typeurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(getActivity(), "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				typedetailEty = new Gson().fromJson(arg0.result, TypedetailEty.class);
				tv_typename.setText(typedetailEty.getName());
				// A fee of "300" shows as "￥300/年".
				tv_fee.setText(String.format("￥%s/年", typedetailEty.getFee()));
			}
		});
	}

	/** The payment call blocks, so it runs off the UI thread; its result string goes to the handler. */
	@Override
	public void onClick(View v) {
		if (typedetailEty == null) {
			return;
		}
		// With shoptypeid "7", name "A" and fee "300" this gives
		// out_trade_no="7"&subject="A"&total_fee="300".
		final String orderInfo = String.format("out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%s\"",
				getArguments().getString("shoptypeid"), typedetailEty.getName(), typedetailEty.getFee());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the payment flow ends, which is why it runs here; its result
				// string travels as msg.obj to mHandles on the handler's thread.
				String result = new PayTask(getActivity()).pay(orderInfo, true);
				mHandles.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	/** The payment went through: the shop's application is marked paid. */
	private void ShopPaid() {
		RequestParams params = new RequestParams();
		// shopid comes from the hosting activity's intent, not from the fragment arguments, so the
		// host must carry that extra.
		params.addQueryStringParameter("shopid", getActivity().getIntent().getStringExtra("shopid"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, payurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Answer(-1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// res 1 maps to 0 and any other value to -1; a body that is not JSON or lacks
					// "res" throws, and no broadcast is sent.
					Answer(new JSONObject(arg0.result).getInt("res") == 1 ? 0 : -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * getActivity() is dereferenced, so the fragment must still be attached when a callback
	 * reaches here.
	 */
	private void Answer(int errcode) {
		Intent intent = new Intent("com.monopoly");
		intent.putExtra("errcode", errcode);
		getActivity().sendBroadcast(intent);
	}
}
