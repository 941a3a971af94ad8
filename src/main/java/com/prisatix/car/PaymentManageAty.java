/*
 * Lists a shop's unpaid orders in a pull-to-refresh list, ten per page. GetPaymentOrderData
 * requests status 1 for the "shopid" extra and parses the "elements" array into OrderEntity items.
 * It also parses each order's products string into OrderGoodsEntity items. processdata then
 * replaces the shared list on REFRESH or appends to it on LOADMORE, keeping pn in step. The first
 * load shows a dialog, while later loads end the pull gesture; tapping an order opens its details
 * for a result, and a non-null result triggers a refresh after 500 ms.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.prisatix.car.adapter.PaymentOrderAdp;
import com.prisatix.car.entity.OrderEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付订单
 * 
 */
public class PaymentManageAty extends Activity
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.pullToRefresh)
	private PullToRefreshListView pullToRefresh;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 1;
	private String listurl = StaticData.SERVER_ADDRESS + "/json/order/list.aspx";
	private String shopid;
	private PaymentOrderAdp paymentOrderAdp;
	/**
	 * The last page loaded successfully; it starts at 1 and returns to 1 on each refresh.
	 */
	private int pn = 1;
	/**
	 * One list instance is shared with the adapter: refresh clears and refills it, and load-more
	 * appends to it.
	 */
	private List<OrderEntity> showlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_paymentmanage);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		pullToRefresh.setOnItemClickListener(this);
		pullToRefresh.setOnRefreshListener(this);
		shopid = getIntent().getStringExtra("shopid");
		GetPaymentOrderData(REFRESH, true);
	}

	private void GetPaymentOrderData(final int type, final boolean isfrist) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopid);// 摊位ID
		params.addQueryStringParameter("status", "1");// 未支付
		params.addQueryStringParameter("ps", "10");// 页行数
		// pn holds the last loaded page, so loading more asks for the next one
		params.addQueryStringParameter("pn", String.valueOf(type == LOADMORE ? pn + 1 : pn));// 页数
		HttpUtils httpUtils = new HttpUtils();
		// Gives this client a 50 ms cache expiry (xUtils counts milliseconds), so repeated list
		// requests hardly reuse cached answers.
		httpUtils.configCurrentHttpCacheExpiry(50);
		httpUtils.send(HttpRequest.HttpMethod.GET, listurl, params, new RequestCallBack<String>() {
			// Created only when isfrist is true; DisMissDialog touches it only in that same case,
			// so it is never read while null.
			private Dialog createLoadingDialog;

			@Override
			public void onStart() {
				super.onStart();
				if (isfrist) {
					createLoadingDialog = DilongCustom.createLoadingDialog(PaymentManageAty.this, "正在加载中");
					createLoadingDialog.show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				DisMissDialog(createLoadingDialog, isfrist);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("未支付订单", responseInfo.result);
				DisMissDialog(createLoadingDialog, isfrist);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// With any other res nothing is shown or changed, although a pull gesture has
					// already been ended by DisMissDialog.
					if (json.getInt("res") == 1) {
						String elements = json.getString("elements");
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(elements).getAsJsonArray();
						List<OrderEntity> listing = gson.fromJson(Jarray, new TypeToken<List<OrderEntity>>() {
						}.getType());
						for (int i = 0; i < listing.size(); i++) {
							// Each order carries its products as a nested JSON array string, which
							// is parsed separately and attached with setProductsarry.
							String products = listing.get(i).getProducts();
							JsonParser p = new JsonParser();
							JsonArray array = p.parse(products).getAsJsonArray();
							ArrayList<OrderGoodsEntity> listproducts = gson.fromJson(array,
									new TypeToken<List<OrderGoodsEntity>>() {
									}.getType());
							listing.get(i).setProductsarry(listproducts);
						}
						processdata(type, listing);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void processdata(int type, List<OrderEntity> listing) {
		if (type == REFRESH) {
			// Reset here as well because the initial load from initview also takes the REFRESH
			// path.
			pn = 1;
			showlist.clear();
			showlist.addAll(listing);
			// Every refresh builds a new adapter over the same showlist.
			paymentOrderAdp = new PaymentOrderAdp(this, showlist);
			pullToRefresh.setAdapter(paymentOrderAdp);
		} else {
			// pn advances only after a successful load. With pn at 2, a pull-up requests page 3
			// and pn becomes 3 on success; a failed load leaves pn at 2, so the next pull asks for
			// page 3 again.
			pn++;
			showlist.addAll(listing);
			// The adapter can be null here only if a load-more succeeds before any refresh has.
			if (paymentOrderAdp == null) {
				paymentOrderAdp = new PaymentOrderAdp(this, showlist);
				pullToRefresh.setAdapter(paymentOrderAdp);
			}
			paymentOrderAdp.notifyDataSetChanged();
		}
	}

	private void DisMissDialog(Dialog createLoadingDialog, boolean isfrist) {
		// isfrist is true only for the initial load; pull-triggered loads instead stop the list's
		// refresh indicator.
		if (isfrist) {
			createLoadingDialog.dismiss();
		} else {
			pullToRefresh.onRefreshComplete();
		}
	}

	@OnClick({ R.id.img_goback })
	private void OnClick(View v) {
		switch (v.getId()) {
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
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		OrderEntity item = (OrderEntity) parent.getItemAtPosition(position);
		intent.setClass(this, PaymentOderDetailsAty.class);
		intent.putExtra("id", item.getId());
		// Request code 1000 is the one onActivityResult checks.
		startActivityForResult(intent, 1000);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pn = 1;
		GetPaymentOrderData(REFRESH, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		GetPaymentOrderData(LOADMORE, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// Only a non-null result Intent triggers a reload. After 500 ms setRefreshing shows
			// the indicator, and the library calls onPullDownToRefresh.
			if (data != null) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						pullToRefresh.setRefreshing();
					}
				}, 500);
				// This break sits inside the if; a null Intent falls through to default, which
				// also just breaks.
				break;
			}
		default:
			break;
		}
	}
}
