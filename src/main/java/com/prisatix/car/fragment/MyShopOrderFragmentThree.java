/*
 * Lists a shop's pending product returns in a pull-to-refresh list. onRefresh stamps the update
 * time and calls GetData. Its POST callback parses the per-shop groups and flattens their nested
 * refund items into refundGoodsEntities, each tagged with its shop's name and logo, then InitData
 * hands them to a new RefundAdapter. The tab becoming visible and any message the adapter sends to
 * mHandle both start a delayed refresh through listview.setRefreshing(), which leads back to
 * onRefresh.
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
import com.prisatix.car.adapter.RefundAdapter;
import com.prisatix.car.entity.RefundGoodsEntity;
import com.prisatix.car.entity.RefundGoodsShop;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待处理退款界面
 */
public class MyShopOrderFragmentThree extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View viewFragment;
	private PullToRefreshListView listview;
	private FragmentActivity activity;
	private PullToRefreshBase.Mode CurrentMode;
	private String orderurl = StaticData.SERVER_ADDRESS+"/json/productreturn/list.aspx";
	
	/**
	 * Flat list of refund items across all shops, rebuilt empty at the start of each successful
	 * response before being refilled.
	 */
	private ArrayList<RefundGoodsEntity> refundGoodsEntities;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.myshoporderfragmentthree, null);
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

	/**
	 * Sends ps, pn and the trimmed shopid as query-string parameters of a POST with no status
	 * filter, asking for page 1 with up to 10000 rows.
	 */
	private void GetData() {// 获取数据
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("ps","10000" );
		rp.addQueryStringParameter("pn","1");
		// 获取启动时传来的值
		String shopid = getActivity().getIntent().getStringExtra("shopid");
		
		rp.addQueryStringParameter("shopid", shopid.trim());// 商铺id
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, orderurl, rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Ends the spinner whichever callback runs.
						listview.onRefreshComplete();
						StaticData.Settoast(activity, "请求失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("===", arg0.result);
						listview.onRefreshComplete();
						try {
							refundGoodsEntities=new ArrayList<RefundGoodsEntity>();
							// Unlike the order lists, no res field is checked; any body whose
							// elements field parses as an array is shown.
							JSONObject jsonObject = new JSONObject(arg0.result);
							String elements=jsonObject.getString("elements");
							Log.e("==", elements);
							Gson gson=new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							ArrayList<RefundGoodsShop> refundGoodsShops = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<RefundGoodsShop>>() {
											}.getType());
							
							// Each shop group holds its items as a JSON string; shop A with 2
							// items and shop B with 1 give 3 entries, the first two carrying A's
							// name and logo and the last carrying B's.
							for(int i=0;i<refundGoodsShops.size();i++)
							{
								String products=refundGoodsShops.get(i).getProducts();
			
								JsonParser parser2 = new JsonParser();
								JsonArray provincesArray2 = (JsonArray) parser2
										.parse(products);
								ArrayList<RefundGoodsEntity>  goodsEntities= gson
										.fromJson(
												provincesArray2,
												new TypeToken<List<RefundGoodsEntity>>() {
												}.getType());
								for(int j=0;j<goodsEntities.size();j++)
								{
									RefundGoodsEntity refundGoodsEntity=goodsEntities.get(j);
									refundGoodsEntity.setShopname(refundGoodsShops.get(i).getShopname());
									refundGoodsEntity.setShoplogo(refundGoodsShops.get(i).getShoplogo());
								}
								refundGoodsEntities.addAll(goodsEntities);
							}
							// Reached only when every group parsed; after a JSONException the
							// previous adapter stays bound and a toast is shown.
							InitData();
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(activity, "请求失败");
						}
					}
				});

	}

	private void InitData() {
		// Passing mHandle lets the adapter trigger a reload by sending any message.
		RefundAdapter refundAdapter=new RefundAdapter(getActivity(),refundGoodsEntities,2,mHandle);
		listview.setAdapter(refundAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {

			// Delayed 300 ms on the main thread, giving onCreateView a chance to assign listview
			// when the pager reports this page visible.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);

		}

	}
	private Handler mHandle=new Handler(){
		// The message content is ignored; every message schedules the same 300 ms delayed refresh.
		public void handleMessage(Message msg) {
			//刷新数据
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);
		};
	};
}
