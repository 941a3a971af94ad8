/*
 * Builds the order summary in onCreate and loads the receiver. Submitting then runs a chain: the
 * add request, Alipay's PayTask on a worker thread, mHandles, the paid request and finally
 * OrderFulfillment. The state these steps share is products (filled once in onCreate), address
 * (set by the address load or by ShippingAddress) and orderpayid (set by the add reply and then
 * used by Pay and Paid). Once payment has started, every outcome of the chain closes the screen.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.prisatix.car.alipay.PayResult;
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.entity.ProductsCarEntity;
import com.prisatix.car.entity.ShoppingcarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the receiver (the member's default address, changeable through ShippingAddress), the
 * selected lines of the "SER_KEY" cart list (one line for buy now, marked by "productid") and their
 * total with each line's freight. Submitting places the orders and pays them; unpaid orders wait in
 * MyOrders.
 */
public class MakeSureOrder extends Activity {
	@ViewInject(R.id.receiver)
	private TextView receiver = null;
	@ViewInject(R.id.lines)
	private LinearLayout lines = null;
	@ViewInject(R.id.total)
	private TextView total = null;

	private String receiverurl = StaticData.SERVER_ADDRESS + "/json/member/receiver/list.aspx";
	private String addurl = StaticData.SERVER_ADDRESS + "/json/order/add.aspx";
	private String payurl = StaticData.SERVER_ADDRESS + "/json/order/pay.aspx";
	private ArrayList<ProductsCarEntity> products = new ArrayList<ProductsCarEntity>();
	private String productid;
	private AddressEntity address;
	private String orderpayid;

	/** Receives the payment result string. */
	private Handler mHandles = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a result status of "9000" leads to Paid(). Any other status leaves the order
			// unpaid and closes the screen.
			if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
				Paid();
			} else {
				StaticData.Settoast(MakeSureOrder.this, "支付未完成，可在我的订单中继续支付");
				finish();
			}
		}
	};

	@OnClick({ R.id.goback, R.id.receiver, R.id.submit })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.receiver:
			// Request code 1 is the one onActivityResult checks before taking the returned
			// address.
			startActivityForResult(new Intent(this, ShippingAddress.class), 1);
			break;
		case R.id.submit:
			Submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.makesureorder);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		productid = getIntent().getStringExtra("productid");
		// The unchecked cast requires the caller to put an ArrayList of ShoppingcarEntity under
		// "SER_KEY". Unselected lines are skipped both in the display and in products.
		ArrayList<ShoppingcarEntity> shops = (ArrayList<ShoppingcarEntity>) getIntent().getSerializableExtra("SER_KEY");
		BigDecimal sum = new BigDecimal(0);
		for (ShoppingcarEntity shop : shops) {
			for (ProductsCarEntity line : shop.getProductsarry()) {
				if (line.isIsSelect()) {
					products.add(line);
					// Empty or missing freight counts as "0", both in the line text and in the
					// total.
					String freight = TextUtils.isEmpty(line.getFreight()) ? "0" : line.getFreight();
					TextView text = new TextView(this);
					text.setText(String.format("%s  %s %s  ￥%s × %s  运费￥%s", shop.getShopname(), line.getName(),
							line.getSpecstr(), line.getPrice(), line.getBuycount(), freight));
					lines.addView(text);
					// Each selected line adds price × count plus its freight. For example, a price
					// of 12.5, a count of 2 and no freight add 25.0.
					sum = sum.add(new BigDecimal(line.getPrice()).multiply(new BigDecimal(line.getBuycount())))
							.add(new BigDecimal(freight));
				}
			}
		}
		// The total keeps at least one decimal place: 35 shows as "￥35.0", 25.0 stays "￥25.0" and
		// 9.99 stays "￥9.99". With nothing selected it shows "￥0.0". toPlainString keeps exponent
		// notation out of the text.
		total.setText(String.format("￥%s", sum.setScale(Math.max(1, sum.scale())).toPlainString()));
		GetAddress();
	}

	/** The member's default address, or the first one. */
	private void GetAddress() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, receiverurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(MakeSureOrder.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JsonArray array = (JsonArray) new JsonParser()
							.parse(new JSONObject(arg0.result).getString("elements"));
					ArrayList<AddressEntity> addresses = new Gson().fromJson(array,
							new TypeToken<List<AddressEntity>>() {
							}.getType());
					for (AddressEntity entity : addresses) {
						// The first address is taken first. Each one whose isdefault is "true"
						// then replaces it, so the last default wins, and with none marked the
						// first stays. An empty list changes nothing.
						if (address == null || "true".equals(entity.getIsdefault())) {
							address = entity;
						}
					}
					SetAddress();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void SetAddress() {
		if (address != null) {
			receiver.setText(String.format("%s  %s\n%s %s", address.getName(), address.getMobile(),
					address.getArea(), address.getAddress()));
		}
	}

	/** Places the orders: buy now sends the product, a cart sends its rows and counts. */
	private void Submit() {
		// Without a receiver no request is sent.
		if (address == null) {
			StaticData.Settoast(this, "请选择收货地址");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("receiverid", address.getId());
		// Buy now has exactly one line, at index 0, so its count and spec come from there.
		if (productid != null) {
			params.addQueryStringParameter("productid", productid);
			params.addQueryStringParameter("buycount", products.get(0).getBuycount());
			params.addQueryStringParameter("specstr", products.get(0).getSpecstr());
		} else {
			StringBuilder cartids = new StringBuilder();
			StringBuilder buycounts = new StringBuilder();
			for (ProductsCarEntity line : products) {
				// A comma goes only between items. For example, lines with ids 7 and 9 and counts
				// 1 and 3 give cartids "7,9" and buycounts "1,3", in matching order.
				cartids.append(cartids.length() > 0 ? "," : "").append(line.getId());
				buycounts.append(buycounts.length() > 0 ? "," : "").append(line.getBuycount());
			}
			params.addQueryStringParameter("cartids", cartids.toString());
			params.addQueryStringParameter("buycounts", buycounts.toString());
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, addurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(MakeSureOrder.this, "正在提交");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(MakeSureOrder.this, "提交失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);
					if (json.getInt("res") == 1) {
						// Pay and Paid both read this field, so it must be set before Pay runs.
						orderpayid = json.getString("orderpayid");
						Pay(json.getString("orderprice"));
					} else {
						StaticData.Settoast(MakeSureOrder.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The payment call blocks, so it runs off the UI thread; its result string goes to the handler. */
	private void Pay(String orderprice) {
		// The order text is built as quoted key="value" pairs. The subject is the first line's
		// name. The fee is the orderprice the server returned, not the total computed in onCreate.
		final String orderInfo = String.format("out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%s\"", orderpayid,
				products.get(0).getName(), orderprice);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(MakeSureOrder.this).pay(orderInfo, true);
				// mHandles was created with the activity on the UI thread, so handleMessage runs
				// there and may update views and start activities.
				mHandles.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	/** The payment went through: the orders are marked paid, then the order-placed page opens. */
	private void Paid() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderpayid", orderpayid);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, payurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(MakeSureOrder.this, "请求失败");
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					if (json.getInt("res") == 1) {
						Intent intent = new Intent(MakeSureOrder.this, OrderFulfillment.class);
						intent.putExtra("orderpayid", orderpayid);
						startActivity(intent);
					} else {
						StaticData.Settoast(MakeSureOrder.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The screen closes whatever the reply was, after OrderFulfillment has been opened
				// on res 1.
				finish();
			}
		});
	}

	/** ShippingAddress hands back the chosen address as "SER_KEY" (with result code 0). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. Any returned intent replaces address; if it lacks the
		// extra, address becomes null and Submit refuses until another address is chosen.
		if (requestCode == 1 && data != null) {
			address = (AddressEntity) data.getSerializableExtra("SER_KEY");
			SetAddress();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
