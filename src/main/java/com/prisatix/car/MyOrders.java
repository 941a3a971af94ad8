/*
 * Lists the member's orders in a pull-to-refresh list, filtered by one of five status tabs.
 * Selecting a tab sets status, recolors the tabs, moves the marker view and, half a second later,
 * starts a refresh; a tab is selected by a click or, at start, by the "position" extra. onRefresh
 * then calls GetData, which posts the filter and, on res 1, parses the orders and their nested
 * product arrays before InitData installs a new adapter. The adapter reports back through
 * mHandles. A handled message, a return from the details screen with request code 1000, or a
 * payfinish value of 1 seen in onResume schedules another refresh the same way.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prisatix.car.adapter.OrderOuterAdapter;
import com.prisatix.car.alipay.PayResult;
import com.prisatix.car.entity.OrderEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrders extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	@ViewInject(R.id.position_mark_view)
	private View position_mark_view = null;
	@ViewInject(R.id.all)
	private TextView all = null;
	@ViewInject(R.id.wait_payment)
	private TextView wait_payment = null;
	@ViewInject(R.id.wait_delivery)
	private TextView wait_delivery = null;
	@ViewInject(R.id.wait_receiving)
	private TextView wait_receiving = null;
	@ViewInject(R.id.wait_evaluate)
	private TextView wait_evaluate = null;

	/**
	 * Tab views in index order 0 to 4; each index is the position used by SetViewColorAndUnderline
	 * and, apart from 0, also the status value sent to the server.
	 */
	private ArrayList<TextView> tabarry = new ArrayList<TextView>();
	/**
	 * Index of the selected tab, used as the start offset of the marker animation.
	 */
	private int currentposition;
	/**
	 * Width of one tab slot in pixels, a fifth of the screen width, set in initdata.
	 */
	private int spacing;
	private String listurl = StaticData.SERVER_ADDRESS
			+ "/json/order/list.aspx";
	/**
	 * Orders from the last successful response; each load replaces the whole list rather than
	 * appending.
	 */
	private ArrayList<OrderEntity> orderEntities;
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * Status filter sent by GetData: empty for all orders, or "1" to "4" for the other tabs.
	 */
	private String status;
	public final IWXAPI api = WXAPIFactory.createWXAPI(MyOrders.this, null);
	/**
	 * Receives messages from OrderOuterAdapter. Code 300 carries an order id and opens
	 * OrderDetails with request code 1000, so onActivityResult can reload on return. Code 100000
	 * carries a raw payment result string, and 200000 carries a text shown in a toast.
	 */
	private Handler mHandles = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				Intent intent = new Intent();
				String id = (String) msg.obj;
				intent.setClass(MyOrders.this, OrderDetails.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1000);
				break;
			case 200000:
				Toast.makeText(MyOrders.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 100000:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				// Only the status code of the payment result is used to pick a toast; "9000" shows
				// none.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyOrders.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyOrders.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Runs after every message, including codes not listed above, so the list is reloaded
			// 500 ms later whatever the adapter reported.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 500);
		}
	};

	/**
	 * A tab click sets status to that tab's value and then selects the tab; goback closes the
	 * screen.
	 */
	@OnClick(value = { R.id.goback, R.id.all, R.id.wait_payment,
			R.id.wait_delivery, R.id.wait_receiving, R.id.wait_evaluate })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.all:
			status = "";
			SetViewColorAndUnderline(0);
			break;
		case R.id.wait_payment:
			status = "1";
			SetViewColorAndUnderline(1);
			break;
		case R.id.wait_delivery:
			status = "2";
			SetViewColorAndUnderline(2);
			break;
		case R.id.wait_receiving:
			status = "3";
			SetViewColorAndUnderline(3);
			break;
		case R.id.wait_evaluate:
			status = "4";
			SetViewColorAndUnderline(4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorders);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initdata();
	}

	private void initdata() {
		listview.setOnRefreshListener(this);
		tabarry.add(all);
		tabarry.add(wait_payment);
		tabarry.add(wait_delivery);
		tabarry.add(wait_receiving);
		tabarry.add(wait_evaluate);
		// Five tabs share the screen width, e.g. 1080 px gives spacing 216 px per tab.
		spacing = ScreenSize.getwidthsize(this) / 5;
		Intent intent = getIntent();
		// The caller may preselect a tab; without the extra the index is 0, the all-orders tab.
		int position = intent.getIntExtra("position", 0);
		SetViewColorAndUnderline(position);
	}

	private void SetViewColorAndUnderline(int position) {
		for (int i = 0; i < tabarry.size(); i++) {
			if (i == position) {
				TextView position_tx = tabarry.get(i);
				position_tx.setTextColor(Color.parseColor("#FF7620"));
			} else {
				TextView other_tx = tabarry.get(i);
				other_tx.setTextColor(Color.parseColor("#686868"));
			}
		}
		// Tab 0 maps to an empty status meaning no filter, and tab n maps to status "n", e.g. tab
		// 3 gives "3".
		if (position == 0) {
			status = "";
		} else {
			status = position + "";
		}
		currentposition = position;
		SetTranslateAnimation(position);
		// The delayed setRefreshing puts the list into its refreshing state, which leads into
		// onRefresh and so loads data for the new status.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
	}

	/**
	 * Slides the marker horizontally in whole tab slots, and fillAfter leaves it at the end
	 * offset; e.g. with spacing 216 the marker ends at 648 px for tab 3.
	 */
	public void SetTranslateAnimation(int position) {
		Animation animation = new TranslateAnimation(
				spacing * currentposition, spacing * position, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
		position_mark_view.startAnimation(animation);
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// Always asks for page 1 with a page size of 1000, so all matching orders arrive in one
		// response and no paging is done.
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("ps", "1000");
		params.addQueryStringParameter("pn", "1");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, listurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The refresh indicator is ended on both outcomes so the list does not
						// stay in its loading state.
						listview.onRefreshComplete();
						StaticData.Settoast(MyOrders.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("===", responseInfo.result);
						listview.onRefreshComplete();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// Any other res value leaves the current list unchanged and shows no
							// message.
							if (json.getInt("res") == 1) {
								String elements = json.getString("elements");
								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								JsonArray elementsArray = (JsonArray) parser
										.parse(elements);
								orderEntities = (ArrayList<OrderEntity>) gson
										.fromJson(
												elementsArray,
												new TypeToken<List<OrderEntity>>() {
												}.getType());
								// Each order carries its products as a JSON array string. The
								// string is parsed separately into OrderGoodsEntity objects and
								// attached with setProductsarry before the adapter sees the
								// orders.
								for (int i = 0; i < orderEntities.size(); i++) {
									String products = orderEntities.get(i)
											.getProducts();
									JsonParser productsParser = new JsonParser();
									JsonArray productsArray = (JsonArray) productsParser
											.parse(products);
									ArrayList<OrderGoodsEntity> orderGoodsEntities = (ArrayList<OrderGoodsEntity>) gson
											.fromJson(
													productsArray,
													new TypeToken<List<OrderGoodsEntity>>() {
													}.getType());
									orderEntities.get(i).setProductsarry(
											orderGoodsEntities);
								}
								InitData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void InitData() {
		// Registers the app id with api on every load; the adapter gets this same api instance and
		// mHandles for its callbacks.
		api.registerApp("YOUR_WX_APP_ID");
		// A new adapter is built on each load; the 2 is passed through unchanged to
		// OrderOuterAdapter.
		OrderOuterAdapter adapter = new OrderOuterAdapter(this, orderEntities, 2, mHandles);
		adapter.api = api;
		listview.setAdapter(adapter);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		CurrentMode = refreshView.getCurrentMode();
		// The pull header shows the current date and time as the last update.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		GetData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from OrderDetails (request 1000) reloads the list, after the same 500 ms
		// delay.
		switch (requestCode) {
		case 1000:
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 500);
			break;
		}
	}

	@Override
	protected void onResume() {
		// StaticData.payfinish is reset to 0 here so each payment outcome is handled once: 1
		// reloads the list and 2 shows a failure toast.
		switch (StaticData.payfinish) {
		case 1:
			StaticData.payfinish = 0;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 500);
			break;
		case 2:
			StaticData.payfinish = 0;
			StaticData.Settoast(MyOrders.this, "支付失败");
			break;
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry pushed onto the activity manager in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
