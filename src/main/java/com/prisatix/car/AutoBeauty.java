/*
 * Lists the products of one category, taken from the cateid and catename extras, in a
 * pull-to-refresh list. Every pull or programmatic setRefreshing ends in onRefresh, which builds a
 * POST to list.aspx from the current sort and order fields plus the coordinates held in
 * StaticData; a successful reply replaces the list with a new adapter. The tabs and the drop-down
 * popup only change sort, order and the tab colours, then schedule a refresh. The refresh button
 * re-runs location, which writes new coordinates and an address into StaticData for later
 * requests. Tapping a row opens ProductsForDetails with that product's id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.AutoBeautyAdapter;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBeauty extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	@ViewInject(R.id.title)
	private TextView title = null;
	private String url = StaticData.SERVER_ADDRESS + "/json/product/list.aspx";// 接口
	private AutoBeautyAdapter adapter;
	private ArrayList<ProductEntity> servetEntities;
	private PullToRefreshBase.Mode CurrentMode;
	private PopupWindow popwindow;
	private View contentView;
	/**
	 * Starting values used by the first automatic load, until a tab or popup item changes them.
	 */
	private String sort = "all";
	private String order = "";
	@ViewInject(R.id.comprehensive)
	private TextView comprehensive = null;
	private String catename;
	private String cateid;
	@ViewInject(R.id.transparency_bg)
	private View transparency_bg = null;
	@ViewInject(R.id.sorting_synthesize)
	private LinearLayout sorting_synthesize = null;
	@ViewInject(R.id.tx_volume)
	private TextView tx_volume;
	@ViewInject(R.id.tx_score)
	private TextView tx_score;
	@ViewInject(R.id.address)
	private TextView address = null;
	@ViewInject(R.id.rotate_button)
	private ImageView rotate_button = null;
	private LocationClient mLocationClient;
	/**
	 * One listener instance is reused across location clients, so stopLocation can unregister
	 * exactly what initlocation registered.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autobeauty);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// initpop must run before any click can reach popwindow; it inflates the popup layout once
		// for the activity's lifetime.
		initpop();
		Initview();
	}

	/**
	 * 初始化view
	 */
	private void Initview() {
		cateid = getIntent().getStringExtra("cateid");
		catename = getIntent().getStringExtra("catename");
		title.setText(catename);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
		// setRefreshing puts the list into its refreshing state, which calls onRefresh and so
		// starts the first load, here 500 ms after onCreate posts it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
		// Shows whatever address StaticData holds from an earlier fix; on this screen it changes
		// only when MyLocationListener receives a new one.
		address.setText(StaticData.locationaddress);
	}

	/**
	 * 初始化data
	 */
	private void InitData() {
		// Called after every successful load, so each reply gets a fresh BitmapUtils, scroll
		// listener and adapter over the new list instead of updating the old adapter. This
		// PauseOnScrollListener keeps loading images during normal scrolling and pauses them only
		// while flinging.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		adapter = new AutoBeautyAdapter(this, servetEntities, bitmapUtils);
		listview.setAdapter(adapter);
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label records the time of this refresh and is shown on the pull header as the last
		// update.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		GetData();
	}

	/**
	 * Always sends pn 1, ps 3000 and distance 30, with sort and order from the fields. Coordinates
	 * come from StaticData, so a location update changes the results only at the next refresh.
	 */
	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order", this.order);
		params.addQueryStringParameter("sort", this.sort);
		params.addQueryStringParameter("ps", "3000");
		params.addQueryStringParameter("pn", "1");
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("cateid", cateid);
		params.addQueryStringParameter("distance", "30");
		params.addQueryStringParameter("longitude", String.valueOf(StaticData.lng));
		params.addQueryStringParameter("latitude", String.valueOf(StaticData.lat));
		Log.e("经纬度",String.format("%s-%s", String.valueOf(StaticData.lng),String.valueOf(StaticData.lat)));
		HttpData(params);
	}

	/**
	 * The parameters were added as query-string parameters, so they travel in the URL even though
	 * the method is POST.
	 */
	private void HttpData(RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listview.onRefreshComplete();
						Toast.makeText(AutoBeauty.this, "请求失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("====", responseInfo.result);
						// The refresh indicator is stopped before parsing, so it ends even if the
						// reply cannot be parsed.
						listview.onRefreshComplete();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// The reply must be an object whose elements value is an array.
							// getString returns that array as JSON text, which JsonParser parses
							// again and Gson maps to products; for example
							// {"elements":[{...},{...}]} yields two ProductEntity items.
							String elements = obj.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							servetEntities = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<ProductEntity>>() {
											}.getType());
							InitData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 初始化Popwindow
	 * */
	private void initpop() {
		contentView = LayoutInflater.from(this)
				.inflate(R.layout.pop_window, null);
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// A non-null background lets the popup close on touches outside it and on the back key.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		InitPopmonitor();
	}

	/**
	 * PopWindow添加监听
	 * */
	private void InitPopmonitor() {
		contentView.findViewById(R.id.defaultorder).setOnClickListener(this);
		contentView.findViewById(R.id.priceasc).setOnClickListener(this);
		contentView.findViewById(R.id.pricedesc).setOnClickListener(this);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Hides the dimming layer shown with the popup, however the popup was closed.
				transparency_bg.setVisibility(View.GONE);
			}
		});
	}

	@OnClick({ R.id.goback, R.id.sorting_synthesize, R.id.sorting_sales,
			R.id.sorting_score, R.id.refresh_button })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.sorting_synthesize:
			// Opening the popup changes nothing yet; sort and order are set in onClick when an
			// item is picked.
			popwindow.showAsDropDown(sorting_synthesize);
			transparency_bg.setVisibility(View.VISIBLE);
			break;
		case R.id.sorting_sales:
			// This tab sorts by distance ascending and highlights tx_volume; the combined tab
			// label is reset because the popup's choice no longer applies.
			sort = "distance";
			order = "asc ";
			SetTableColors(2);
			Refresharray();
			comprehensive.setText("综合排序");
			break;
		case R.id.sorting_score:
			sort = "score";
			order = "desc ";
			SetTableColors(3);
			Refresharray();
			comprehensive.setText("综合排序");
			break;
		case R.id.refresh_button:
			// The icon keeps spinning until MyLocationListener receives a fix and clears the
			// animation.
			SetAnimation();
			initlocation();
			break;
		default:
			break;
		}

	}

	/**
	 * Uses the same 500 ms delayed setRefreshing as the first load, so every sort change reloads
	 * through onRefresh.
	 */
	private void Refresharray() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.defaultorder:
			SetTableColors(1);
			sort = "default";
			order = "desc";
			comprehensive.setText("综合排序");
			break;
		case R.id.priceasc:
			SetTableColors(1);
			sort = "price";
			order = "asc";
			comprehensive.setText("价格由低到高");
			break;
		case R.id.pricedesc:
			SetTableColors(1);
			sort = "price";
			order = "desc";
			comprehensive.setText("价格由高到低");
			break;
		default:
			break;
		}
		// Runs for any click routed here, after the fields are set, so the refresh uses the new
		// sort. Dismissing also fires the dismiss listener that hides the dimming layer.
		Refresharray();
		popwindow.dismiss();
	}

	/**
	 * 刷新设置动画
	 * */
	private void SetAnimation() {
		// One turn every 500 ms around the view's centre; a repeat count of -1 is
		// Animation.INFINITE, so it stops only when cleared.
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		animation.setRepeatCount(-1);
		animation.setInterpolator(this, android.R.anim.linear_interpolator);
		rotate_button.startAnimation(animation);
	}

	/**
	 * 初始化定位
	 * */
	private void initlocation() {
		// Stopping first unregisters the listener from any previous client, so repeated taps do
		// not leave several clients delivering fixes.
		stopLocation();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(-1);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
		// This check only logs; the method carries on whether or not the client started.
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, which also leaves the refresh icon spinning.
			if (location == null) {
				return;
			}
			// Coordinates and address are shared through StaticData. The list is not reloaded
			// here, so the next refresh picks them up.
			StaticData.lat = location.getLatitude();
			StaticData.lng = location.getLongitude();
			StaticData.locationaddress = location.getAddress().address;
			rotate_button.clearAnimation();
			RefreshLocation();
		}
	}

	/**
	 * 刷新顶部地址
	 * */
	private void RefreshLocation() {
		address.setText(StaticData.locationaddress);
	}

	/**
	 * 设置顶部颜色
	 * */
	private void SetTableColors(int tag) {
		// A tag of 1 highlights comprehensive, 2 highlights tx_volume, and any other value
		// highlights tx_score; the other two get the muted colour.
		if (tag == 1) {
			comprehensive.setTextColor(Color.parseColor("#FF6C0F"));
			tx_volume.setTextColor(Color.parseColor("#7C7C7C"));
			tx_score.setTextColor(Color.parseColor("#7C7C7C"));
		} else if (tag == 2) {
			comprehensive.setTextColor(Color.parseColor("#7C7C7C"));
			tx_volume.setTextColor(Color.parseColor("#FF6C0F"));
			tx_score.setTextColor(Color.parseColor("#7C7C7C"));
		} else {
			comprehensive.setTextColor(Color.parseColor("#7C7C7C"));
			tx_volume.setTextColor(Color.parseColor("#7C7C7C"));
			tx_score.setTextColor(Color.parseColor("#FF6C0F"));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// getItemAtPosition goes through the list's own adapter, so header rows added by the
		// pull-to-refresh list are accounted for and position maps to the right product.
		ProductEntity pro = (ProductEntity) parent
				.getItemAtPosition(position);
		intent.putExtra("id", pro.getId());
		intent.setClass(this, ProductsForDetails.class);
		startActivity(intent);
	}
	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the listener is unregistered and the client stopped
		// while the activity is being torn down.
		stopLocation();
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);

	}
}
