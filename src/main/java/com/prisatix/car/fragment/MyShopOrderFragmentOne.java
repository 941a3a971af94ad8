/*
 * Shows a shop's orders with status 2 in a pull-to-refresh list. A pull, the tab becoming visible
 * or a return from the order detail screen runs onRefresh, which stamps the update time and calls
 * GetData. Its POST callback parses the orders and their nested product lists into orderEntities,
 * and InitData binds them through a new OrderOuterAdapter. The adapter reports a tapped order id
 * to mHandle, which opens DeliveryDetails for result with request code 1, and onActivityResult
 * turns that result into another delayed refresh.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.DeliveryDetails;
import com.prisatix.car.adapter.OrderOuterAdapter;
import com.prisatix.car.entity.OrderEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货订单界面
 */
public class MyShopOrderFragmentOne extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View viewFragment;
	private PullToRefreshListView listview;
	private FragmentActivity activity;
	private PullToRefreshBase.Mode CurrentMode;
	private String orderurl = StaticData.SERVER_ADDRESS + "/json/order/list.aspx";// 订单列表
	/**
	 * Replaced wholesale by each successful response and read only by InitData, which runs after
	 * the parse loop has filled every entry's productsarry.
	 */
	private ArrayList<OrderEntity> orderEntities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.myshoporderfragmentone, null);
		activity = getActivity();
		listview = (PullToRefreshListView) viewFragment
				.findViewById(R.id.listview);
		// Registering this fragment as listener is what lets listview.setRefreshing() elsewhere
		// lead back to onRefresh and GetData.
		listview.setOnRefreshListener(this);
		return viewFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(
				activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		GetData();
	}

	/**
	 * Loads all orders in one request, page 1 with up to 10000 rows, filtered by status and by the
	 * shopid extra of the host activity's launch intent.
	 */
	private void GetData() {
		// 获取启动时传来的值
		String shopid = getActivity().getIntent().getStringExtra("shopid");
		RequestParams rp = new RequestParams();

		rp.addBodyParameter("status", "2");// 订单的状态

		rp.addBodyParameter("ps", "10000");// 每页条数
		rp.addBodyParameter("pn", "1");// 页码

		rp.addBodyParameter("shopid", shopid);// 商铺id

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, orderurl, rp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Stops the refresh spinner on both outcomes, so the list never stays in
						// its loading state.
						listview.onRefreshComplete();
						StaticData.Settoast(activity, "请求失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("===", arg0.result);
						listview.onRefreshComplete();
						try {
							JSONObject jobj = new JSONObject(arg0.result);

							int res = jobj.getInt("res");
							// Any other res leaves the previous adapter and list in place, with no
							// message shown.
							if (res == 1) {
								String elements = jobj.getString("elements");
								Gson gson = new Gson();

								JsonParser parser = new JsonParser();
								JsonArray provincesArray = (JsonArray) parser
										.parse(elements);
								orderEntities = gson
										.fromJson(
												provincesArray,
												new TypeToken<List<OrderEntity>>() {
												}.getType());
								// Each order carries its products as a JSON string, so it is
								// parsed a second time; two orders whose strings hold 3 and 1
								// items end with productsarry lists of size 3 and 1.
								for (int i = 0; i < orderEntities.size(); i++) {
									String products = orderEntities.get(i)
											.getProducts();

									JsonParser parser2 = new JsonParser();
									JsonArray provincesArray2 = (JsonArray) parser2
											.parse(products);
									ArrayList<OrderGoodsEntity> orderGoodsEntities = gson
											.fromJson(
													provincesArray2,
													new TypeToken<List<OrderGoodsEntity>>() {
													}.getType());
									orderEntities.get(i).setProductsarry(
											orderGoodsEntities);
								}
								InitData();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(activity, "数据解析失败");
						}
					}
				});

	}

	private void InitData() {
		// Passing mHandle to the adapter is how a tap on an order reaches the handler below.
		OrderOuterAdapter adapter = new OrderOuterAdapter(activity,orderEntities,1,mHandle);
		listview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {

			// Posted 300 ms later on the main thread, giving onCreateView a chance to assign
			// listview when the pager marks this page visible early.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);

		}

	}

	// 调用刷新数据
	public void SetRunnable() {
		// Refreshes only when this page is the one shown; a hidden page reloads when
		// setUserVisibleHint reports it visible.
		boolean isVisibleToUser = MyShopOrderFragmentOne.this
				.getUserVisibleHint();
		if (isVisibleToUser) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, used by mHandle for DeliveryDetails, causes a reload; the result
		// code and data are ignored.
		switch (requestCode) {
		case 1:
			//调用刷新
			SetRunnable();
			break;

		default:
			break;
		}
	}
	
	// 打开订单详情，返回后刷新
	private Handler mHandle = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj must be the order id as a String; it reaches DeliveryDetails under the extra
			// key id.
			String id = (String) msg.obj;
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(activity, DeliveryDetails.class);
			startActivityForResult(intent, 1);
		};
	};
}
