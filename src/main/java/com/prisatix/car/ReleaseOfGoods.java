/*
 * Lists a shop's products page by page with pull-to-refresh, lets the user mark items and their
 * discount prices, and submits the marked set as one promotion request. The shop id, date, time
 * and type arrive as intent extras and are passed on both to the item editor screen and to the
 * submit request. Pull-down resets to page 1 and replaces the list, while pull-up advances cur_pn
 * and appends, with cur_pn rolled back on failure. On submit, GetproductidsString checks the
 * selection and builds matching comma-separated id and price strings.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.prisatix.car.adapter.ReleaseOfGoodsAdapter;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 选择商品 */
public class ReleaseOfGoods extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	private static final int REFRESH = 0;
	private static final int LOADMORE = 1;
	/**
	 * Page of the last requested load; starts at 1 and is decremented whenever an append fails, so
	 * the same page is retried.
	 */
	private int cur_pn = 1;
	/**
	 * Page size sent to the server, and also the threshold InitData uses to decide whether another
	 * page may exist.
	 */
	private int ps = 20;
	@ViewInject(R.id.listview)
	private PullToRefreshListView pullToRefresh;
	private String url = StaticData.SERVER_ADDRESS + "/json/product/list.aspx";
	private ReleaseOfGoodsAdapter goodsadapter;

	/**
	 * Backing list shared with the adapter; it is changed in place so the adapter sees every
	 * update.
	 */
	private ArrayList<ProductEntity> showproductEntities = new ArrayList<ProductEntity>();
	private PullToRefreshBase.Mode CurrentMode;
	private String applyurl = StaticData.SERVER_ADDRESS
			+ "/json/productpromotion/add.aspx";
	private String id;
	private String date;
	private String time;
	private String type;

	@OnClick({ R.id.goback, R.id.release })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;

		// 提交申请
		case R.id.release:
			AddProductpromotion();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releaseofgoods);
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this);
		InitView();
	}

	private void InitView() {

		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setOnLastItemVisibleListener(this);
		pullToRefresh.setOnItemClickListener(this);
		// date and time are joined into the request and time is searched with contains, so the
		// caller is expected to supply both extras.
		id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");
		goodsadapter = new ReleaseOfGoodsAdapter(ReleaseOfGoods.this, showproductEntities);
		pullToRefresh.setAdapter(goodsadapter);
		// BOTH allows pull-down refresh and pull-up paging; InitData narrows this once a short
		// page shows the end of the data.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

		// After 500 ms, setRefreshing shows the header and fires the pull-down callback, which
		// loads page 1 without a user gesture.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefresh.setRefreshing();
			}
		}, 500);

	}

	private void GetMyGood(final int Type, int pn) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", id);
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("ps", String.valueOf(ps));
		params.addQueryStringParameter("pn", String.valueOf(pn));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						StaticData.Settoast(ReleaseOfGoods.this, "请求失败");
						pullToRefresh.onRefreshComplete();
						// Undoes the increment from onPullUpToRefresh, e.g. a failed load of page
						// 3 sets cur_pn back to 2 so the next pull-up asks for page 3 again.
						if (Type == LOADMORE) {
							cur_pn--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("====", arg0.result);
						// Stops the spinner before parsing, so it clears even if the body is
						// malformed.
						pullToRefresh.onRefreshComplete();
						try {
							JSONObject json = new JSONObject(arg0.result);
							int res = json.getInt("res");
							String elements = json.getString("elements");

							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							// elements must parse as a JSON array; any failure here is caught
							// below.
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);

							ArrayList<ProductEntity> productEntities = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<ProductEntity>>() {
											}.getType());
							// res is passed through so InitData decides on success; a parsing
							// error of any kind lands in the catch below instead.
							InitData(productEntities, Type, res);

						} catch (Exception e1) {
							e1.printStackTrace();
							if (Type == LOADMORE) {
								cur_pn--;
							}
							StaticData.Settoast(ReleaseOfGoods.this, "请求失败");
						}
					}
				});

	}

	private void InitData(ArrayList<ProductEntity> productEntities, int type,
			int res) {
		if (res == 1) {
			// On an empty page, a refresh clears the list, while an empty append keeps what is
			// already shown.
			if (productEntities.size() == 0) {
				if (type == REFRESH) {
					showproductEntities.clear();
					goodsadapter.notifyDataSetChanged();
				}
				Toast.makeText(ReleaseOfGoods.this, "数据已全部加载", Toast.LENGTH_LONG).show();
			} else {
				if (type == REFRESH) {
					// 记得每次重新赋值前先清空数据
					showproductEntities.clear();
					showproductEntities.addAll(productEntities);
					// Setting the adapter again after replacing the contents redraws the list from
					// the top.
					pullToRefresh.setAdapter(goodsadapter);
				} else {
					showproductEntities.addAll(productEntities);
					goodsadapter.notifyDataSetChanged();
				}
			}

			// 隐藏上拉加载更多
			if (productEntities.size() < ps) {
				// A page shorter than ps means no more data, e.g. 13 of 20 items switches to
				// pull-down only; a full refresh page restores BOTH, while a full appended page
				// leaves the mode as it is.
				pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (type == REFRESH) {
				pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			// A res other than 1 is treated as a failed load, so the page counter is rolled back
			// as on a network failure.
			if (type == LOADMORE) {
				cur_pn--;
			}
			Toast.makeText(ReleaseOfGoods.this, "请求超时!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onLastItemVisible() {
	}

	/** 提交申请 */
	private void AddProductpromotion() {
		RequestParams params = new RequestParams();
		// Null means the check failed and a toast was already shown, so nothing is sent.
		String productidsString = GetproductidsString(1);
		if (productidsString != null) {
			params.addQueryStringParameter("shopid", id);
			params.addQueryStringParameter("productids", GetproductidsString(1));
			params.addQueryStringParameter("type", type);
			params.addQueryStringParameter("begindate", date + " " + time);
			// The end time depends on which digit the time string holds, checked in order: "18:00"
			// has no 6 but has 8 and gets 23:59:59, "12:00" has neither and gets 17:59:59, and any
			// time containing 6 gets 11:59:59 first.
			if (time.contains("6")) {
				params.addQueryStringParameter("enddate", date + " "
						+ "11:59:59");
			} else if (time.contains("8")) {
				params.addQueryStringParameter("enddate", date + " "
						+ "23:59:59");
			} else {
				params.addQueryStringParameter("enddate", date + " "
						+ "17:59:59");
			}
			// Built by the same ordered walk as productids, so the nth price matches the nth id.
			params.addQueryStringParameter("price", GetproductidsString(2));
			SendHttpPost(params);

		}
	}

	private void SendHttpPost(RequestParams params) {
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, applyurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseOfGoods.this, "申请提交中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.Settoast(ReleaseOfGoods.this, "操作失败");
						StaticData.DissDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							int res = json.getInt("res");
							// On success, opens ReviewCompleted and finishes this screen so back
							// does not return to the submitted list; other codes show the server's
							// msg and keep the selection.
							if (res == 1) {
								Intent intent = new Intent();
								intent.setClass(ReleaseOfGoods.this,
										ReviewCompleted.class);
								startActivity(intent);
								ReleaseOfGoods.this.finish();
							} else {
								String msg = json.getString("msg");
								StaticData.Settoast(ReleaseOfGoods.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(ReleaseOfGoods.this, "操作失败");

						}
					}
				});
	}

	/**
	 * type 1是商品id 2是折扣价
	 */
	private String GetproductidsString(int type) {
		ArrayList<ProductEntity> entities = new ArrayList<ProductEntity>();
		ArrayList<String> pricrstring = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		// Walks the list in order, so the ids and prices built by separate calls line up.
		for (int i = 0; i < showproductEntities.size(); i++) {
			if (showproductEntities.get(i).isIschoose()) {
				entities.add(showproductEntities.get(i));
				pricrstring.add(showproductEntities.get(i).getCurrentprice());
			}
		}

		if (entities.size() == 0) {
			StaticData.Settoast(ReleaseOfGoods.this, "请选择折扣商品");
			return null;
		} else if (pricrstring.contains("")) {
			StaticData.Settoast(ReleaseOfGoods.this, "请将折扣价填写完整");
			return null;
		}

		else {

			// Commas go only between items, e.g. chosen ids 5 and 9 with prices 10 and 8 give
			// "5,9" for type 1 and "10,8" for any other type.
			for (int i = 0; i < entities.size(); i++) {
				if (i == 0) {
					if (type == 1) {
						builder.append(entities.get(i).getId());
					} else {
						builder.append(entities.get(i).getCurrentprice());
					}
				} else {
					if (type == 1) {
						builder.append(",").append(entities.get(i).getId());
					} else {
						builder.append(",").append(
								entities.get(i).getCurrentprice());
					}
				}
			}

			return builder.toString().trim();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Opens the editor for one product and forwards the shop extras, so that screen has the
		// same promotion context.
		ProductEntity item = (ProductEntity) adapter
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(ReleaseOfGoods.this, EditorPreferential.class);
		intent.putExtra("id", this.id);
		intent.putExtra("date", date);
		intent.putExtra("time", time);
		intent.putExtra("type", type);
		intent.putExtra("productid", item.getId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
         // Resets paging so the next pull-up asks for page 2.
         cur_pn = 1;
		GetMyGood(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; the failure paths decrement it again.
		cur_pn++;
		GetMyGood(1, cur_pn);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
		
	}

}
