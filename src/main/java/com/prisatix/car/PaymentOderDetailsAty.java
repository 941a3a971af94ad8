/*
 * Shows one order's details, fetched by the id passed in the launching intent, and lets the user
 * submit a new price for it. onCreate leads to initview, which stores the id in orderid and calls
 * GetOrderDetails. That request's success callback parses the body into detailEntity and calls
 * initdata, which fills the views and the goods list. The modify button opens an OfferDialog with
 * this activity as its listener, and a confirmed amount is sent by UpdatePrice. detailEntity stays
 * null until the detail response arrives, so InitiateChat returns early before then.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.OrderDetailsAdapter;
import com.prisatix.car.entity.OrderDetailEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.OfferDialog;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOderDetailsAty extends FragmentActivity implements
		OfferDialog.OfferMenuDialogListener {
	/**
	 * Set only in the detail request's onSuccess; InitiateChat checks it for null because a tap
	 * can come before the response.
	 */
	private OrderDetailEntity detailEntity;
	private String detailurl = StaticData.SERVER_ADDRESS + "/json/order/detail.aspx";
	private String updateurl = StaticData.SERVER_ADDRESS + "/json/order/update.aspx";
	@ViewInject(R.id.goodsname)
	private TextView goodsname;
	@ViewInject(R.id.orderdate)
	private TextView orderdate;
	@ViewInject(R.id.ordernumber)
	private TextView ordernumber;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.mobile)
	private TextView mobile;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.number)
	private TextView number;
	@ViewInject(R.id.list)
	private MyListView list;
	/**
	 * Read once from the intent and used both as the detail query's "id" and as the update body's
	 * "orderid".
	 */
	private String orderid;
	/**
	 * A new instance is created on each modify click; the two listener callbacks dismiss whichever
	 * instance was shown last, so they assume a modify click came first.
	 */
	private OfferDialog offerDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_paymentoderdetails_item);
		// Must follow setContentView, because it binds the @ViewInject fields and the @OnClick
		// handler to views in the inflated layout.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		Intent intent = getIntent();
		orderid = intent.getStringExtra("id");
		GetOrderDetails();

	}

	private void GetOrderDetails() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", orderid);
		final HttpUtils httpUtils = new HttpUtils();
		// Sets a short expiry on xUtils' response cache for this GET.
		httpUtils.configCurrentHttpCacheExpiry(50);
		httpUtils.send(HttpRequest.HttpMethod.GET, detailurl, params,
				new RequestCallBack<String>() {
					private Dialog createLoadingDialog;

					@Override
					public void onStart() {
						// The dialog is created per request in onStart and dismissed in both
						// onFailure and onSuccess, so it never outlives the request.
						createLoadingDialog = DilongCustom
								.createLoadingDialog(
										PaymentOderDetailsAty.this, "正在加载中");
						createLoadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						createLoadingDialog.dismiss();
						StaticData.Settoast(PaymentOderDetailsAty.this,
								"请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("===订单详情", responseInfo.result);
						createLoadingDialog.dismiss();
						Gson gson = new Gson();
						// Gson maps the top-level keys onto OrderDetailEntity; "elements" arrives
						// as a JSON string and is decoded separately in initdata.
						detailEntity = gson.fromJson(responseInfo.result,
								OrderDetailEntity.class);
						initdata();
					}
				});
	}

	private void initdata() {
		orderdate.setText(detailEntity.getOrderdate());
		ordernumber.setText(detailEntity.getOrdernumber());
		// Name, mobile and address come as one string separated by spaces or underscores; turning
		// spaces into underscores lets one split handle both, e.g. "Ann 555_Park" becomes
		// ["Ann","555","Park"].
		String replace = detailEntity.getReceiver().replace(" ", "_");
		String receiver[] = replace.split("_");
		// Pieces after the third are ignored, and if there are fewer than three the missing views
		// keep their layout text; the name also fills goodsname.
		for (int i = 0; i < receiver.length; i++) {
			if (i == 0) {
				name.setText(receiver[0]);
				goodsname.setText(receiver[0]);
			} else if (i == 1) {
				mobile.setText(receiver[1]);
			} else if (i == 2) {
				address.setText(receiver[2]);
			}
		}
		price.setText("￥" + detailEntity.getPrice());
		String elements = detailEntity.getElements();
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		// "elements" holds a JSON array encoded as text, so it is parsed first; the cast throws a
		// ClassCastException if the text is not an array.
		JsonArray provincesArray = (JsonArray) parser.parse(elements);
		// The TypeToken carries the generic element type that erasure would otherwise lose, so
		// Gson builds OrderGoodsEntity items and returns them as an ArrayList.
		ArrayList<OrderGoodsEntity> goodsentity = gson.fromJson(
				provincesArray, new TypeToken<List<OrderGoodsEntity>>() {
				}.getType());
		detailEntity.setOrderGoodsEntity(goodsentity);
		number.setText("共计" + goodsentity.size() + "件商品");
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, goodsentity, null);
		list.setAdapter(adapter);
	}

	@OnClick({ R.id.img_goback, R.id.btn_modify,R.id.chat })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.img_goback:
			finish();
			break;
		case R.id.chat:
			InitiateChat();
			break;
		case R.id.btn_modify:
			// setListener is called before show so that the dialog's button taps reach
			// LiftButtonClick and RightButtonClick here.
			offerDialog = OfferDialog.newInstance("出售价格", "取消", "确认");
			offerDialog.Setistener(this);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			offerDialog.show(ft, "df");
			break;
		}
	}

	private void InitiateChat() {
		if (detailEntity == null) {
			return;
		}
		// If the order belongs to the logged-in user, a toast is shown instead of opening a chat
		// with themselves; otherwise the order's login name becomes the chat userId, with chatType
		// 1.
		if (StaticData.loginusername.equals(detailEntity.getLoginname())) {
			StaticData.Settoast(this, "当前用户店铺");
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId",detailEntity.getLoginname());
			intent.putExtra("chatType", 1);
			startActivity(intent);
		}
	}
	@Override
	public void LiftButtonClick() {
		offerDialog.dismiss();
	}

	@Override
	public void RightButtonClick(String money) {
		// An empty amount keeps the dialog open and shows a toast, and nothing is sent.
		if (TextUtils.isEmpty(money)) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
		} else {
			offerDialog.dismiss();
			UpdatePrice(money);
		}
	}

	private void UpdatePrice(String money) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderid", orderid);
		params.addBodyParameter("orderprice", money);
		// Every price update also sends status "2".
		params.addBodyParameter("status","2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, updateurl, params,
				new RequestCallBack<String>() {
					private Dialog createLoadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						createLoadingDialog = DilongCustom
								.createLoadingDialog(
										PaymentOderDetailsAty.this, "正在修改中");
						createLoadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						createLoadingDialog.dismiss();
						Toast.makeText(PaymentOderDetailsAty.this, "连接超时，请重试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						createLoadingDialog.dismiss();
						Log.e("修改价格", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// res 1 means success. RESULT_OK lets
							// the caller refresh. Any other res shows the server's msg, and an
							// unparsable body is only logged.
							if (json.getInt("res") == 1) {
								// The result must be set before finish so the calling activity
								// receives RESULT_OK in its onActivityResult.
								setResult(RESULT_OK,new Intent());
								finish();
							} else {
								String msg = json.getString("msg");
								StaticData.Settoast(PaymentOderDetailsAty.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

}
