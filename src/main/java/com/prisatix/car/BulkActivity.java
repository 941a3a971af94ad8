/*
 * Shows the promotion product list from the server in a pull-to-refresh grid that the user can
 * re-sort. The header buttons and popup options set the order and sort fields, then call Request.
 * Request triggers the grid's refresh, the refresh listener calls GetData, and GetData posts the
 * current sort settings. The parsed BuyingEntity list goes to InitData, which installs a new
 * adapter. Tapping an item opens ProductsForDetails with the item's id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.BulkAdapter;
import com.prisatix.car.entity.BuyingEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkActivity extends Activity implements
		OnRefreshListener<GridView>, OnItemClickListener, OnClickListener {
	@ViewInject(R.id.gv)
	private PullToRefreshGridView gv = null;
	/**
	 * Server sort key: "" for the default order, or "volume", "score" or "price".
	 */
	private String order = "";
	/**
	 * Sort direction. Only the price-ascending option sets "asc". The sales and score buttons
	 * leave it as it was, so they inherit the last direction chosen.
	 */
	private String sort = "desc";
	@ViewInject(value = R.id.sorting_synthesize)
	private LinearLayout sorting_synthesize;

	@ViewInject(R.id.tx_default)
	private TextView tx_default;
	@ViewInject(R.id.tx_volume)
	private TextView tx_volume;
	@ViewInject(R.id.tx_score)
	private TextView tx_score;
	/**
	 * Built once in initpop and reused for the three ordering options under the default tab.
	 */
	private PopupWindow popwindow;
	private View contentView;
	private Mode CurrentMode;
	private String buyingurl = StaticData.SERVER_ADDRESS
			+ "/json/productpromotion/tuangoulist.aspx";

	private ArrayList<BuyingEntity> buyingEntities;

	/**
	 * xUtils binds these ids at inject time. The popup's options live in contentView instead, so
	 * they go through onClick.
	 */
	@OnClick(value = { R.id.goback, R.id.sorting_synthesize, R.id.sorting_sales,
			R.id.sorting_score })
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		case R.id.sorting_synthesize:
			popwindow.showAsDropDown(sorting_synthesize);
			break;

		case R.id.sorting_sales:
			// Request only schedules a refresh, so the new order is read later, when GetData runs.
			order = "volume";
			Request();
			SettextColor(1);
			break;
		case R.id.sorting_score:
			order = "score";
			Request();
			SettextColor(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bulkactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Set after inject, because gv is filled by the annotation.
		gv.setOnRefreshListener(this);
		gv.setOnItemClickListener(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initpop();
		// The first load takes the same path as a user pull, through setRefreshing and onRefresh.
		Request();

	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// Page 1 with a page size of 10000 fetches the whole list in one response; there is no
		// paging.
		params.addQueryStringParameter("pn", "1");
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("order", order);
		params.addQueryStringParameter("sort", sort);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, buyingurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both callbacks end the refresh so the grid's loading indicator stops
						// whether or not the request worked.
						gv.onRefreshComplete();
						StaticData.Settoast(BulkActivity.this, "请求失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						gv.onRefreshComplete();
						try {
							JSONObject object = new JSONObject(arg0.result);
							String elements = object.getString("elements");
							Gson gson = new Gson();
							JsonParser jsonParser = new JsonParser();
							JsonArray parse = (JsonArray) jsonParser
									.parse(elements);
							buyingEntities = gson.fromJson(parse,
									new TypeToken<List<BuyingEntity>>() {
									}.getType());
							InitData();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void initpop() {
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_window,
				null);
		// The last argument makes the popup focusable, so it takes key and touch input while open.
		popwindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// A non-null background lets PopupWindow dismiss on outside touches on older platform
		// versions.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		InitPopmonitor();
	}

	private void InitPopmonitor() {
		contentView.findViewById(R.id.defaultorder).setOnClickListener(this);
		contentView.findViewById(R.id.priceasc).setOnClickListener(this);
		contentView.findViewById(R.id.pricedesc).setOnClickListener(this);
		popwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	private void InitData() {
		// Item image size is half of screen width minus 24dp. For example, 1080 px width with 24dp
		// at density 3 (72 px) gives (1080 - 72) / 2 = 504 px.
		int picsize = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this,
				24)) / 2;
		// Each load builds a fresh adapter, replacing the previous list entirely.
		BulkAdapter bulkAdapter = new BulkAdapter(this, buyingEntities, picsize);
		gv.setAdapter(bulkAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the parent's adapter rather than buyingEntities, so the position
		// matches what the grid actually shows.
		BuyingEntity buyingEntity = (BuyingEntity) parent
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(this, ProductsForDetails.class);
		intent.putExtra("id", buyingEntity.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Abbreviated current date and time, shown as the last-updated text of the pull header.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Every pull, and every programmatic setRefreshing, reloads with whatever order and sort
		// hold at that moment.
		GetData();
	}

	/**
	 * Waits 500 ms, then calls gv.setRefreshing() on the main thread. That shows the loading
	 * header and fires onRefresh, which performs the fetch. Rapid taps queue one refresh per tap.
	 */
	private void Request() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gv.setRefreshing();
			}
		}, 500);

	}

	/**
	 * 0 highlights the default tab, 1 sales and 2 score, and the other two labels get the second
	 * color. Any other value changes nothing.
	 */
	private void SettextColor(int what) {
		switch (what) {
		case 0:
			tx_default.setTextColor(Color.parseColor("#FE8337"));
			tx_volume.setTextColor(Color.parseColor("#7C7C7C"));
			tx_score.setTextColor(Color.parseColor("#7C7C7C"));

			break;
		case 1:
			tx_default.setTextColor(Color.parseColor("#7C7C7C"));
			tx_volume.setTextColor(Color.parseColor("#FE8337"));
			tx_score.setTextColor(Color.parseColor("#7C7C7C"));
			break;
		case 2:
			tx_default.setTextColor(Color.parseColor("#7C7C7C"));
			tx_volume.setTextColor(Color.parseColor("#7C7C7C"));
			tx_score.setTextColor(Color.parseColor("#FE8337"));
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.defaultorder:
			// Back to the server's default ordering, descending.
			order = "";
			sort = "desc";
			Request();
			SettextColor(0);
			popwindow.dismiss();
			// All three popup options share the default tab, so it shows the chosen option's label
			// and keeps the highlight from SettextColor(0).
			tx_default.setText("综合排序");
			break;
		case R.id.priceasc:
			order = "price";
			sort = "asc";
			Request();
			SettextColor(0);
			popwindow.dismiss();
			tx_default.setText("价格由低到高");
			break;
		case R.id.pricedesc:
			order = "price";
			sort = "desc";
			Request();
			SettextColor(0);
			popwindow.dismiss();
			tx_default.setText("价格由高到低");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate so the manager drops this finished activity.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
