/*
 * Shows a shop's orders with status 3 in a pull-to-refresh list. A pull or the tab becoming
 * visible runs onRefresh, which stamps the update time and calls GetData. Its POST callback parses
 * the orders and each order's nested product list into orderEntities, and InitData binds them
 * through a new OrderOuterAdapter. mHandle, passed to that adapter, has an empty handleMessage, so
 * messages from the adapter cause no action here.
 */
package com.prisatix.car.fragment;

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
 * 商铺订单列表界面（订单状态 3）
 */
public class MyShopOrderFragmentTwo extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View viewFragment;
	private PullToRefreshListView listview;
	private FragmentActivity activity;
	private PullToRefreshBase.Mode CurrentMode;
	private String orderurl = StaticData.SERVER_ADDRESS
			+ "/json/order/list.aspx";// 订单列表
	/**
	 * Replaced wholesale on each successful response whose res equals 1.
	 */
	private ArrayList<OrderEntity> orderEntities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater
				.inflate(R.layout.myshoporderfragmenttwo, null);
		activity = getActivity();
		listview = (PullToRefreshListView) viewFragment
				.findViewById(R.id.listview);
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {

			// Posted 300 ms later on the main thread, giving onCreateView a chance to assign
			// listview when the pager marks this page visible.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);

		}

	}

	private Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Sends ps, pn, status 3 and the trimmed shopid of the host activity's launch intent as
	 * query-string parameters of a POST, requesting page 1 with up to 10000 rows so the whole list
	 * comes back at once.
	 */
	private void GetData() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("ps", "10000");
		rp.addQueryStringParameter("pn", "1");
		rp.addQueryStringParameter("status", "3");
		// 获取启动时传来的值
		String shopid = getActivity().getIntent().getStringExtra("shopid");

		rp.addQueryStringParameter("shopid", shopid.trim());// 商铺id

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, orderurl, rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Stops the spinner before anything else in both callbacks, so a failed
						// request or parse still ends the loading state.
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
							// Other res values leave the current list and adapter untouched, with
							// no message shown.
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
								// products is a JSON string inside each order and is parsed again;
								// an order whose string holds two items gets a productsarry of
								// size 2 before InitData runs.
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
							StaticData.Settoast(activity, "请求失败");
						}
					}
				});

	}

	private void InitData() {
		// A fresh adapter is set on every refresh rather than the old one being updated, using
		// mode 1.
		OrderOuterAdapter adapter = new OrderOuterAdapter(activity,orderEntities,1,mHandle);
		listview.setAdapter(adapter);
	}
}
