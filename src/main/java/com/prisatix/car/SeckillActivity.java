/*
 * Shows a paged list of flash-sale products for one of three daily time slots, which the user
 * picks with three tabs. onCreate injects the views and calls Initview. Initview registers a
 * minute-tick receiver for the status labels, picks the default tab and slot from the
 * "currenttime" extra, and triggers a pull-to-refresh after 500 ms. A refresh resets the page to 1
 * and asks GetData for the current slot. Reaching the last item moves to the next page, and
 * InitData then either rebuilds the shared product list or appends to it. curslot and cur_pn are
 * the state each request reads.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.prisatix.car.adapter.SeckillingAdapter;
import com.prisatix.car.entity.BuyingEntity;
import com.prisatix.car.entity.SeckillListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.DateUtil;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillActivity extends Activity implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView> ,com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener{

	/**
	 * Passed to GetData and InitData to mark a request whose result replaces the list; any other
	 * value means the result is appended.
	 */
	private static final int REFRESH = 0;

	private static final int LOADMORE = 1;

	private PullToRefreshBase.Mode CurrentMode;

	/**
	 * Page number sent as "pn", starting at 1. onRefresh resets it to 1, onLastItemVisible raises
	 * it before a load-more, and a failed load-more lowers it again.
	 */
	private int cur_pn = 1;
	/**
	 * The same list instance is handed to the adapter, so InitData changes it in place instead of
	 * building a new list.
	 */
	private ArrayList<BuyingEntity> showproduct = new ArrayList<BuyingEntity>();

	@ViewInject(R.id.listview)
	private PullToRefreshListView lv = null;
	private SeckillingAdapter adapter;

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/productpromotion/miaoshalist.aspx";

	@ViewInject(R.id.finallys_tx)
	private TextView finallys_tx = null;

	@ViewInject(R.id.middle_tx)
	private TextView middle_tx = null;

	@ViewInject(R.id.first_tx)
	private TextView first_tx = null;

	@ViewInject(R.id.middle)
	private LinearLayout middle;// 中午12点

	@ViewInject(R.id.first)
	private LinearLayout first;// 早上六点

	@ViewInject(R.id.finallys)
	private LinearLayout finallys;

	/**
	 * Holds the tabs in the order first, middle, finallys, so index 0, 1 and 2 in SetTabColor map
	 * to them; Initview fills it before SetShowPeriodtime or any click uses it.
	 */
	private ArrayList<LinearLayout> container;

    /**
     * Slot sent as "slot": "6", "12" or "18". Set by SetShowPeriodtime or a tab click, and null if
     * SetShowPeriodtime reaches no assignment.
     */
    private String curslot;

    /**
     * Server time string from the launching intent, read once in Initview and parsed by
     * SetShowPeriodtime.
     */
    private String currenttime;

	/**
	 * 初始化布局界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seckillactivity);
		// Must follow setContentView so that the @ViewInject fields resolve before Initview uses
		// them.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Registers this screen with the app's activity stack; onDestroy pops it.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}

	/**
	 * 设置默认的抢购时间段
	 */
	private void SetShowPeriodtime() {

        try {
            // Reformats the intent time as "HH:mm:ss" so that the hour is the first field. A
            // ParseException skips all of the tab and label setup below.
            String dateToString = DateUtil.dateToString(DateUtil.parseStringToDate(currenttime), "HH:mm:ss");
            if (!TextUtils.isEmpty(dateToString)) {
                String[] split = dateToString.split(":");
                // Only hours 18 and 12 are matched exactly. For example, 18:05:00 splits to "18",
                // which highlights tab 1 (middle) and selects slot "12".
                if (Integer.parseInt(split[0]) == 18) {// 晚上6点
                    SetTabColor(1);
                    curslot = "12";
                    middle_tx.setText("抢购中");
                    first_tx.setText("已结束");
                    finallys_tx.setText("即将开始");

                } else if (Integer.parseInt(split[0]) == 12) {// 中午12点
                    SetTabColor(0);
                    curslot = "6";
                    first_tx.setText("抢购中");
                    middle_tx.setText("即将开始");
                    finallys_tx.setText("即将开始");

                } else { // 早上6点
                    SetTabColor(2);
                    curslot = "18";
                    // The first two labels are set from the device clock, not from currenttime;
                    // from hour 6 to 17 they keep the text from the layout.
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (hour < 6) {
                        first_tx.setText("即将开始");
                        middle_tx.setText("即将开始");

                    } else if (hour >= 18 && hour < 24) {
                        first_tx.setText("已结束");
                        middle_tx.setText("已结束");

                    }
                    finallys_tx.setText("抢购中");

                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

	private void Initview() {
		initTimePrompt();
		// Built before SetShowPeriodtime, because it calls SetTabColor, which reads this list.
		container = new ArrayList<LinearLayout>();
		container.add(first);
		container.add(middle);
		container.add(finallys);

		lv.setOnRefreshListener(this);
		lv.setOnLastItemVisibleListener(this);

        currenttime = getIntent().getStringExtra("currenttime");
        SetShowPeriodtime();

        // The list is first loaded through the scheduled refresh, not by calling GetData directly.
        StartRequest();
    }

	private void initTimePrompt() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code
		// like this one; onDestroy unregisters it.
		registerReceiver(mTimeReceiver, intentFilter);
	}

	private void StartRequest() {
        // Runs on the main thread after 500 ms. setRefreshing shows the header, and the data
        // request is made in onRefresh, which calls GetData.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv.SetCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv.setRefreshing();
            }
        }, 500);
    }

	/**
	 * 请求秒杀列表
	 */
	private void GetData(String slot, final int refreshType) {
		// Sends type "1", the slot, a page size of 12 and the current page number.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");// 秒杀标识
        params.addQueryStringParameter("slot", slot);//时间段
        params.addQueryStringParameter("ps", "12");
        params.addQueryStringParameter("pn", String.valueOf(cur_pn));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed refresh only stops the spinner. A failed load-more undoes the
						// page increment, so the next attempt asks for the same page.
						if (refreshType == REFRESH) {
							lv.onRefreshComplete();
						} else {
							cur_pn--;
						}
						StaticData.Settoast(SeckillActivity.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("秒杀列表",arg0.result);
						// Load-more never shows the pull header, so only a refresh completes it.
						if (refreshType == REFRESH) {
							lv.onRefreshComplete();
						}
						try {
							// The parse has two levels: "elements" holds JSON text that is parsed
							// again as an array, and each entity's products field is parsed again
							// into BuyingEntity items. A JSONException drops the whole response
							// without changing the list.
							JSONObject jsonObject = new JSONObject(arg0.result);
							String elements = jsonObject
									.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray array = (JsonArray) parser
									.parse(elements);
							ArrayList<SeckillListEntity> seckillListEntities = gson
									.fromJson(
											array,
											new TypeToken<List<SeckillListEntity>>() {
											}.getType());
							for (int i = 0; i < seckillListEntities.size(); i++) {
								JsonArray p = (JsonArray) parser
										.parse(seckillListEntities.get(i)
												.getProducts());
								ArrayList<BuyingEntity> s = gson
										.fromJson(
												p,
												new TypeToken<List<BuyingEntity>>() {
												}.getType());
								seckillListEntities.get(i).setSeckillproducts(s);
							}

							InitData(refreshType, seckillListEntities);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * 初始化列表数据
	 */
	private void InitData(int RefreshType,
			ArrayList<SeckillListEntity> seckillListEntities) {
		// Only the first entity's products are shown. A refresh, or a load-more before any adapter
		// exists, replaces the list and adapter, and load-more appends to the same list. An empty
		// response on load-more leaves the list unchanged.
		if (RefreshType == REFRESH || adapter == null) {
			showproduct.clear();
			if (seckillListEntities.size() > 0) {
				ArrayList<BuyingEntity> seckillproducts = seckillListEntities.get(0).getSeckillproducts();
				showproduct.addAll(seckillproducts);
			}
			// A new BitmapUtils and scroll listener are made on each rebuild;
			// PauseOnScrollListener keeps loading images during a normal scroll (false) and pauses
			// during a fling (true).
			BitmapUtils bitmapUtils = new BitmapUtils(this);
					
			lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
					false, true));

			// The adapter gets showproduct itself, so later appends in the else branch only need
			// notifyDataSetChanged.
			adapter = new SeckillingAdapter(this, showproduct,bitmapUtils);
			lv.setAdapter(adapter);
		} else {
			if (seckillListEntities.size() > 0) {
				ArrayList<BuyingEntity> seckillproducts = seckillListEntities.get(0).getSeckillproducts();
				showproduct.addAll(seckillproducts);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 界面按钮操作
	 * 
	 * @param v
	 */
	@OnClick(R.id.goback)
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback:
			SeckillActivity.this.finish();
			break;
		}

	}

	@OnClick({ R.id.middle, R.id.finallys, R.id.first })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.first:
        // Each tab sets its slot and then schedules a refresh; onRefresh resets the page to 1
        // before the request.
        SetTabColor(0);
        curslot = "6";//早上抢购
			StartRequest();
			break;
		case R.id.middle:
        SetTabColor(1);
        curslot = "12";//中午抢购
			StartRequest();
			break;
		case R.id.finallys:
        SetTabColor(2);
        curslot = "18";//晚上抢购
			StartRequest();
			break;
		}
	}

	/**
	 * 高亮选中的时间段标签
	 * 
	 * @param typeid
	 */
	private void SetTabColor(int typeid) {
		// Expects container to hold exactly three tabs. The tab at index typeid gets the highlight
		// colour and the other two get the dark background.
		for (int i = 0; i < 3; i++) {
			View v = container.get(i);
			if (i == typeid)
				v.setBackgroundColor(Color.parseColor("#E13333"));
			else
				v.setBackgroundColor(Color.parseColor("#2F2F2F"));
		}
	}

	/**
	 * 滑到底部
	 */
	@Override
	public void onLastItemVisible() {
		// The page is raised before the request; GetData lowers it again if the request fails.
		cur_pn++;
        GetData(curslot, LOADMORE);

    }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sets the pull header's last-updated label to the current date and time in abbreviated
		// form.
		int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), flags);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A refresh always starts again from the first page.
		cur_pn = 1;
		GetData(curslot, REFRESH);

	}

	/**
	 * 时间变化广播
	 */
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			// Labels change only on the tick at the start of an hour. For example, at 12:00 the
			// first tab shows ended, the middle shows in progress and the last shows starting
			// soon; between those ticks the labels keep their current text.
			if (min == 0) {
				if (hour >= 0 && hour < 6) {
					first_tx.setText("即将开始");
					middle_tx.setText("即将开始");
					finallys_tx.setText("抢购中");

				} else if (hour >= 6 && hour < 12) {
					first_tx.setText("抢购中");
					middle_tx.setText("即将开始");
					finallys_tx.setText("即将开始");

				} else if (hour >= 12 && hour < 18) {
					first_tx.setText("已结束");
					middle_tx.setText("抢购中");
					finallys_tx.setText("即将开始");

				} else if (hour >= 18) {
					first_tx.setText("已结束");
					middle_tx.setText("已结束");
					finallys_tx.setText("抢购中");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registration in initTimePrompt.
		unregisterReceiver(mTimeReceiver);
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
