/*
 * Shows a paged list of vehicle postings fetched from the server and lets the user narrow it by
 * origin, destination, date, tonnage and vehicle length. Each filter button sets CURRENTPOP,
 * fetches its options if needed and shows them in one shared bottom popup whose GridView click
 * handler branches on CURRENTPOP. A chosen filter is written into the parameter fields and header
 * texts, and refurbish then starts a pull-to-refresh, which resets pn to 1 and reloads through
 * Getdata. Region picking drills down level by level, collecting names in am_city_are; the
 * collected path is then copied into out_city_are or ds_city_are. Scrolling to the last row
 * fetches the next page and appends it.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.adapter.SeekCargoAdapter;
import com.prisatix.car.entity.CarLengthListEty;
import com.prisatix.car.entity.CityEntity;
import com.prisatix.car.entity.SeekCarEntity;
import com.prisatix.car.entity.TonnagelistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.GetDate;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻车货的activity
 * */
@SuppressWarnings("deprecation")
public class SeekCarsActivity extends Activity implements OnItemClickListener, OnRefreshListener, OnLastItemVisibleListener {
	/**
	 * Passed to Getdata as what: DROPDOWN replaces the list and ends the refresh indicator, while
	 * PULLDOWN appends a page and rolls pn back on failure.
	 */
	private static final int DROPDOWN = 0;// 下拉刷新
	private static final int PULLDOWN = 1;// 上拉刷新

	/**
	 * setout_params and destination_params only feed the header texts; the request sends the
	 * joined region lists out_city_are and ds_city_are instead.
	 */
	private String setout_params = "", destination_params = "", usetime_params = "", carlength_params = "", cartonnage_params = "";// 筛选的参数
	/**
	 * Default tonnage labels; processdata replaces them with server names behind a leading "不限",
	 * so grid position i > 0 maps to tonnages.get(i - 1).
	 */
	private String weightarry[] = { "不限", "2吨", "4吨", "6吨", "8吨", "10吨", "12吨", "14吨", "16吨", "18吨", "20吨" };// 吨位数组
	private String conductorarry[] = { "不限", "3米", "3.8米", "4米", "4.2米", "4.3米", "4.6米", "5米", "5.7米", "6.2米", "6.8米", "7.2米", "7.6米", "8米", "8.6米", "9.6米", "12米", "12.5米", "13米",
			"13.5米", "17.5米", "18米", "20米" };// 车长数组
	/**
	 * Values for GetCity's what: first opens a fresh top-level list, and refresh refills the open
	 * grid with child regions.
	 */
	private int first = 1, refresh = 2;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	private String url = StaticData.SERVER_ADDRESS + "/json/usecar/list.aspx";

	private ArrayList<SeekCarEntity> ShowcarEntities = new ArrayList<SeekCarEntity>();
	private String cityurl = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";// 获取城市的URL
	private ArrayList<CityEntity> cityentity;
	/**
	 * One adapter serves every popup; CityRefresh reuses whichever instance is current and only
	 * swaps its data array.
	 */
	private ReleasehiringAdapter adapter = new ReleasehiringAdapter(this, null);
	/**
	 * One-based page number, reset to 1 by onRefresh and raised by onLastItemVisible.
	 */
	private int pn = 1;
	private SeekCargoAdapter seekadapter;
	private PullToRefreshBase.Mode CurrentMode;// 上下拉刷新
	/**
	 * Starts at 1, rises with each CityRefresh and returns to 1 when the popup is dismissed;
	 * initusetime loads children only while it is below 3, so a region path holds at most three
	 * names.
	 */
	private int arealevel = 1;// 当前地区列表的层级

	// popwindow
	private WindowManager.LayoutParams lp;
	private View contentView;
	private PopupWindow popwindow;
	private TextView title, complete;
	private GridView lv;
	private String carmodel;

	private int CURRENTPOP;// 1：出发地，2：日期，3：吨位，4：车长，5：目的地

	@ViewInject(R.id.tx_origin)
	private TextView tx_origin;// 出发地

	/**
	 * Origin and destination clear am_city_are so each drill-down starts empty, then request the
	 * top level with fatherid "0".
	 */
	@OnClick({ R.id.goback, R.id.starting_button, R.id.destination_button, R.id.time_button, R.id.weight, R.id.conductor })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.starting_button:// 出发地
			am_city_are.clear();
			CURRENTPOP = 1;
			GetCity("0", null, first);
			break;
		case R.id.destination_button:// 目的地
			am_city_are.clear();
			CURRENTPOP = 5;
			GetCity("0", null, first);
			break;
		case R.id.time_button:// 时间
			CURRENTPOP = 2;
			SetpopTime();
			break;
		case R.id.weight:// 吨位
			CURRENTPOP = 3;
			GetTonnagelist();
			break;
		case R.id.conductor:// 车长
			CURRENTPOP = 4;
			GetCarlengthlist();
			break;
		default:
			break;
		}

	}

	@ViewInject(R.id.tx_date)
	private TextView tx_date;// 时间

	@ViewInject(R.id.tx_destination)
	private TextView tx_destination;// 目的地

	@ViewInject(R.id.tx_tonnage)
	private TextView tx_tonnage;// 吨位

	@ViewInject(R.id.tx_conductor)
	private TextView tx_conductor;// 车长

	private String carlength = StaticData.SERVER_ADDRESS + "/json/usecar/lengthlist.aspx";// 车长列表的URL

	private CarLengthListEty carLengthlistEty;
	private List<CarLengthListEty.CarLength> carLengthety;// 车长列表

	private List<String> out_city_are = new ArrayList<String>();// 出发地的地区层级
	private List<String> ds_city_are = new ArrayList<String>();// 目的地的地区层级
	private List<String> am_city_are = new ArrayList<String>();// 正在选择的地区层级

	/**
	 * 获取车长列表 */
	private void GetCarlengthlist() {

		// The loading dialog opens in onStart and is closed in both the failure and the success
		// callbacks.
		new HttpUtils().send(HttpMethod.GET, carlength, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				StaticData.ShowDialog(SeekCarsActivity.this, "正在加载中!");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(SeekCarsActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				StaticData.DissDialog();
				carLengthlistEty = new Gson().fromJson(result.result, CarLengthListEty.class);
				processcarlength();
			}
		});

	}

	private void processcarlength() {// 处理车长列表
		// Only res == 1 counts as success; elements holds a nested JSON string that is parsed a
		// second time into the list.
		if (carLengthlistEty.getRes() == 1) {
			carLengthety = new Gson().fromJson(carLengthlistEty.getElements(), new TypeToken<List<CarLengthListEty.CarLength>>() {
			}.getType());
			// Sized one larger than the server list so index 0 can hold "不限"; five lengths give
			// six entries, and the click handler reads carLengthety.get(position - 1).
			conductorarry = new String[carLengthety.size() + 1];
			for (int i = 0; i < carLengthety.size() + 1; i++) {
				if (i == 0)
					conductorarry[i] = "不限";
				else
					conductorarry[i] = carLengthety.get(i - 1).getName();
			}
			// The popup opens only when the server returned at least one entry.
			if (carLengthety.size() > 0)
				Setconductor();
			else
				Toast.makeText(SeekCarsActivity.this, "暂无吨位信息", Toast.LENGTH_SHORT).show();

		} else
			StaticData.Settoast(SeekCarsActivity.this, "加载失败");
	}

	/**
	 * 设置车长 */
	private void Setconductor() {
		ShowPopView("选择车长");

		// Lengths and regions use four columns, while tonnage and dates use one.
		lv.setNumColumns(4);
		adapter = new ReleasehiringAdapter(SeekCarsActivity.this, conductorarry);
		lv.setAdapter(adapter);
	}

	private void SetWeight() {
		ShowPopView("选择吨位");

		lv.setNumColumns(1);
		adapter = new ReleasehiringAdapter(SeekCarsActivity.this, weightarry);
		lv.setAdapter(adapter);
	}

	private String[] uploaddates;// 日期
	private String[] showdates;// 显示的日期
	private String[] showcities;

	/**
	 * 选择日期 */
	private void SetpopTime() {
		ShowPopView("选择时间");
		// Positions 0 to 2 and 7 get fixed labels and the rest show dates from GetDate; the click
		// handler maps position uploaddates.length to "长久" and any other position to
		// uploaddates[position].
		uploaddates = GetDate.getdata();
		showdates = new String[8];
		for (int i = 0; i < uploaddates.length + 1; i++) {
			if (i == 0)
				showdates[i] = "今天";
			else if (i == 1)
				showdates[i] = "明天";
			else if (i == 2)
				showdates[i] = "后天";
			else if (i == 7)
				showdates[i] = "长久";
			else
				showdates[i] = uploaddates[i];
		}
		lv.setNumColumns(1);
		adapter = new ReleasehiringAdapter(SeekCarsActivity.this, showdates);
		lv.setAdapter(adapter);
	}

	/**
	 * 当点击进入城市列表时，此处处理 */
	private void GetCity(String fatherid, final String cityname, final int what) {// 进入界面的判断
		RequestParams params = new RequestParams();
		// fatherid picks whose child regions the server returns, with "0" for the top level.
		params.addQueryStringParameter("fatherid", fatherid);
		new HttpUtils().send(HttpMethod.GET, cityurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(SeekCarsActivity.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(SeekCarsActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {

					JSONObject json = new JSONObject(arg0.result);
					int res = json.getInt("res");
					if (res == 1) {
						String elements = json.getString("elements");
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray provincesArray = (JsonArray) parser.parse(elements);
						cityentity = gson.fromJson(provincesArray, new TypeToken<List<CityEntity>>() {
						}.getType());

						// With first a new popup is opened with "不限" prepended; otherwise the open
						// grid is refilled in place and the popup stays up.
						if (what == first)// 首次弹出地点列表
							SetStartting();
						else
							CityRefresh(cityname);
					} else
						StaticData.Settoast(SeekCarsActivity.this, "加载失败");
				} catch (Exception e) {
					// Any parse error or missing field falls through to the same failure toast as
					// a bad res.
					e.printStackTrace();
					StaticData.Settoast(SeekCarsActivity.this, "加载失败");
				}
			}
		});

	}

	private TonnagelistEntity tonnagelistEntity;// 吨位类
	private List<TonnagelistEntity.Tonnage> tonnages;// 吨位列表

	/**
	 * 获取吨位列表 */
	private void GetTonnagelist() {

		// The tonnage list is fetched by POST with no parameters.
		new HttpUtils().send(HttpMethod.POST, StaticData.SERVER_ADDRESS + "/json/usecar/tonnagelist.aspx", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				StaticData.ShowDialog(SeekCarsActivity.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(SeekCarsActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				tonnagelistEntity = new Gson().fromJson(arg0.result, TonnagelistEntity.class);
				// Only res == 1 is parsed; any other value shows the failure toast.
				if (tonnagelistEntity.getRes() == 1)
					processdata();
				else
					StaticData.Settoast(SeekCarsActivity.this, "加载失败");
			}
		});

	}

	private void processdata() {// 处理吨位数据
		tonnages = new Gson().fromJson(tonnagelistEntity.getElements(), new TypeToken<List<TonnagelistEntity.Tonnage>>() {
		}.getType());
		// Same layout as the length list, with index 0 "不限" and index i from tonnages.get(i - 1);
		// the click handler reads getTonnageid at position - 1.
		weightarry = new String[tonnages.size() + 1];
		for (int i = 0; i < tonnages.size() + 1; i++) {
			if (i == 0)
				weightarry[i] = "不限";
			else
				weightarry[i] = tonnages.get(i - 1).getName();
		}
		if (tonnages.size() > 0)
			SetWeight();
		else
			Toast.makeText(SeekCarsActivity.this, "暂无吨位信息", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当选择地址后，刷新城市列表
	 */
	private void CityRefresh(String cityname) {
		// Child lists get no "不限" entry, so grid positions match cityentity indexes directly,
		// which initusetime relies on. The title becomes the parent region's name.
		String data[] = new String[cityentity.size()];
		for (int i = 0; i < cityentity.size(); i++)
			data[i] = cityentity.get(i).getName();
		adapter.data = data;
		lv.setNumColumns(4);
		lv.setAdapter(adapter);
		title.setText(cityname);
		arealevel++;
	}

	/**
	 * 首次打开地点列表时，弹出最上层地区 */
	private void SetStartting() {
		// Prepends "不限", so grid position p maps to cityentity.get(p - 1); initusetime detects
		// this layout by checking adapter.data[0].
		showcities = new String[cityentity.size() + 1];
		showcities[0] = "不限";
		for (int i = 1; i < cityentity.size() + 1; i++)
			showcities[i] = cityentity.get(i - 1).getName();
		ShowPopView("请选择地点");
		lv.setNumColumns(4);
		adapter = new ReleasehiringAdapter(SeekCarsActivity.this, showcities);
		lv.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekcarsactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 4);

		// The window attributes are kept so ShowPopView can dim the window to 0.5 and the dismiss
		// listener can restore it to 1.0.
		lp = getWindow().getAttributes();
		// Registered with the app's activity stack; onDestroy removes it.
		APPCont.getInstance().getActivityManager().pushActivity(this);

		Initpopview();
		initview();
	}

	/**
	 * 创建popview */
	private void Initpopview() {

		contentView = LayoutInflater.from(this).inflate(R.layout.pop_seekcargo, null);

		// Full width, 240 dp tall and focusable; the background drawable is what lets a touch
		// outside close the popup on older Android versions.
		popwindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, ScreenSize.dip2px(this, 240), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.main_menu_animstyle);
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		// popwindow关闭时恢复透明度
		popwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				// Resetting the depth here means the next region popup starts again at the top
				// level, whichever way it was closed.
				arealevel = 1;
			}
		});
		InitOnClickview();
	}

	private void InitOnClickview() {
		title = (TextView) contentView.findViewById(R.id.title);
		complete = (TextView) contentView.findViewById(R.id.complete);
		lv = (GridView) contentView.findViewById(R.id.listview);

		// The complete button commits a partly drilled region path, for example when the user
		// stops at a province.
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				AgainRequest();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Each popup kind reads the tapped position differently, chosen by CURRENTPOP.
				String itemname = (String) arg0.getItemAtPosition(arg2);
				if (CURRENTPOP == 1) {// 当前是出发地
					// "不限" counts only at position 0 of the top list; it clears both the
					// in-progress path and the committed origin path, then reloads without an
					// origin filter.
					if (arg2 == 0 && TextUtils.equals("不限", itemname)) {
						am_city_are.clear();
						out_city_are.clear();
						setout_params = "";
						tx_origin.setText("出发地 ");
						popwindow.dismiss();
						refurbish();
						return;
					}
					initusetime(itemname, arg2);
				} else if (CURRENTPOP == 2) {// 当前是日期
					// The last position, equal to uploaddates.length, means "长久"; every other
					// position indexes uploaddates directly.
					if (arg2 == uploaddates.length)
						usetime_params = "长久";
					else usetime_params = uploaddates[arg2];
					tx_date.setText(usetime_params);
					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 3) {// 当前是吨位
					// Position 0 clears the tonnage filter; any other position sends the server id
					// of tonnages at position - 1 and shows the tapped label.
					if (arg2 == 0) {
						cartonnage_params = "";
						tx_tonnage.setText("吨位");
					} else {
						cartonnage_params = tonnages.get(arg2 - 1).getTonnageid();
						tx_tonnage.setText((String) arg0.getItemAtPosition(arg2));
					}
					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 4) {// 当前是车长
					// Same mapping as tonnage, but using carLengthety ids.
					if (arg2 == 0) {
						carlength_params = "";
						tx_conductor.setText("车长");
					} else {
						carlength_params = carLengthety.get(arg2 - 1).getId();
						tx_conductor.setText((String) arg0.getItemAtPosition(arg2));
					}

					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 5) {// 当前是目的地
					if (arg2 == 0 && TextUtils.equals("不限", itemname)) {
						am_city_are.clear();
						ds_city_are.clear();
						destination_params = "";
						tx_destination.setText("目的地");
						popwindow.dismiss();
						refurbish();
						return;
					}
					initusetime(itemname, arg2);
				}

			}
		});

	}

	/**
	 * 当选择好后 */
	private void AgainRequest() {// 再次请求数据
		// Acts only for origin or destination with a non-empty path. The whole path is copied and
		// the deepest name is shown, so [A, B] becomes out_city_are [A, B] with header B. An empty
		// path keeps the previous filter.
		if ((CURRENTPOP == 1 || CURRENTPOP == 5) && !am_city_are.isEmpty()) {
			if (CURRENTPOP == 1) {
				out_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					out_city_are.add(am_city_are.get(i));
					if (i == am_city_are.size() - 1) {
						setout_params = am_city_are.get(i);
						tx_origin.setText(setout_params);
					}
				}
			} else {
				ds_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					ds_city_are.add(am_city_are.get(i));
					if (i == am_city_are.size() - 1) {
						destination_params = am_city_are.get(i);
						tx_destination.setText(destination_params);
					}
				}
			}
			refurbish();
		}

	}

	/**
	 * 当完成后，刷新 */
	private void refurbish() {
		// Waits 300 ms and then calls setRefreshing, which makes the list call onRefresh and
		// reload page 1 with the current filters.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 300);
	}

	private void initusetime(String itemname, int position) {
		// A name containing "台湾" or "行政区" ends the drill-down at once: it is appended, the path is
		// committed, the popup closes and the list reloads.
		if (itemname.contains("台湾") || itemname.contains("行政区")) {
			if (CURRENTPOP == 1) {// 当前是出发地
				am_city_are.add(itemname);
				out_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					out_city_are.add(am_city_are.get(i));
				}

				setout_params = itemname;
				tx_origin.setText(setout_params);
			} else {
				am_city_are.add(itemname);
				ds_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					ds_city_are.add(am_city_are.get(i));
				}

				destination_params = itemname;
				tx_destination.setText(destination_params);
			}
			popwindow.dismiss();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);
			return;
		}
		// Below level 3 a tap loads the children and pushes the name onto am_city_are before the
		// request. With top list ["不限", "A", "B"], tapping position 2 loads cityentity.get(1),
		// which is B; child lists use the position as is.
		if (arealevel < 3) {
			String name = adapter.data[0];
			if (!TextUtils.equals("不限", name)) {
				am_city_are.add(cityentity.get(position).getName());
				GetCity(cityentity.get(position).getId(), cityentity.get(position).getName(), refresh);
			} else {

				am_city_are.add(cityentity.get(position - 1).getName());
				GetCity(cityentity.get(position - 1).getId(), cityentity.get(position - 1).getName(), refresh);

			}
		}
		else {
			// At level 3 the tapped name completes the path, which is committed to the matching
			// list and header before reloading.
			if (CURRENTPOP == 1) {// 当前是出发地
				am_city_are.add(itemname);
				out_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					out_city_are.add(am_city_are.get(i));
				}

				setout_params = itemname;
				tx_origin.setText(setout_params);
			} else {
				am_city_are.add(itemname);
				ds_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++) {
					ds_city_are.add(am_city_are.get(i));
				}

				destination_params = itemname;
				tx_destination.setText(destination_params);
			}
			popwindow.dismiss();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);

		}

	}

	/**
	 * 初始化一些控件
	 */
	private void initview() {

		// Optional vehicle model from the launching Intent, sent as the "name" parameter, or empty
		// when absent.
		carmodel = getIntent().getStringExtra("carmodel");

		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
		listview.setOnItemClickListener(this);

		// The first page is loaded by triggering a refresh 300 ms after setup, so it goes through
		// onRefresh like every later reload.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 300);

	}

	private void Getdata(final int what) {// 下拉和上拉的功能在一起，但是判断不同
		RequestParams params = new RequestParams();
		// Pages hold 30 items; pn selects the page.
		params.addQueryStringParameter("ps", "30");
		params.addQueryStringParameter("pn", "" + pn);

		// The origin path is joined with "_", so [A, B, C] becomes "A_B_C"; an empty path sends an
		// empty setout.
		StringBuilder out_builder = new StringBuilder();
		for (int i = 0; i < out_city_are.size(); i++) {
			if (i == 0)
				out_builder.append(out_city_are.get(i));
			else
				out_builder.append("_").append(out_city_are.get(i));
		}
		if (TextUtils.isEmpty(out_builder))
			params.addQueryStringParameter("setout", "");
		else
			params.addQueryStringParameter("setout", out_builder.toString());
		Log.e("setout", out_builder.toString());
		StringBuilder ds_builder = new StringBuilder();
		for (int i = 0; i < ds_city_are.size(); i++) {
			if (i == 0)
				ds_builder.append(ds_city_are.get(i));
			else
				ds_builder.append("_").append(ds_city_are.get(i));
		}

		if (TextUtils.isEmpty(ds_builder))
			params.addQueryStringParameter("destination", "");
		else
			params.addQueryStringParameter("destination", ds_builder.toString());
		Log.e("destination", ds_builder.toString());
		params.addQueryStringParameter("usetime", usetime_params);
		params.addQueryStringParameter("carlength", carlength_params);
		params.addQueryStringParameter("cartonnage", cartonnage_params);
		params.addQueryStringParameter("name", TextUtils.isEmpty(carmodel) ? "" : carmodel);
		params.addQueryStringParameter("type", "2");

		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(SeekCarsActivity.this, "请求失败");
				// For PULLDOWN, pn is decremented so the next scroll to the end asks for the same
				// page again; a failed page 3 falls back to 2 and is retried as 3.
				if (what == DROPDOWN)
					listview.onRefreshComplete();
				else
					pn--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("====", arg0.result);
				// The refresh indicator is stopped before parsing, so a malformed response still
				// ends it.
				if (what == DROPDOWN)
					listview.onRefreshComplete();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String elements = json.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray provincesArray = (JsonArray) parser.parse(elements);
					ArrayList<SeekCarEntity> carEntities = gson.fromJson(provincesArray, new TypeToken<List<SeekCarEntity>>() {
					}.getType());
					initdata(what, carEntities);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 数据的适配器 */
	private void initdata(int what, ArrayList<SeekCarEntity> carEntities) {
		// A page that arrives before any refresh has built the adapter is shown the same way.
		if (what == DROPDOWN || seekadapter == null) {
			// A refresh replaces the contents and installs a new adapter; the list object
			// ShowcarEntities is kept and cleared rather than replaced.
			ShowcarEntities.clear();
			ShowcarEntities.addAll(carEntities);
			seekadapter = new SeekCargoAdapter(this, ShowcarEntities);
			listview.setAdapter(seekadapter);
		} else {

			// An empty page after more than 30 rows shows the all-loaded toast and returns; with
			// 30 or fewer rows an empty page just appends nothing.
			if (carEntities.size() == 0 && ShowcarEntities.size() > 30) {
				StaticData.Settoast(SeekCarsActivity.this, "数据已全部加载");
				return;
			}

			ShowcarEntities.addAll(carEntities);
			seekadapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped posting's id is passed to SeekCarsDetails as the "id" extra.
		SeekCarEntity item = (SeekCarEntity) seekadapter.getItem(arg2 - 1);// 因为序号是多添加了一层空的headview
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.setClass(SeekCarsActivity.this, SeekCarsDetails.class);
		startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		// The page number is raised before the request; Getdata's failure path lowers it again.
		pn++;
		Getdata(PULLDOWN);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The last-updated label gets the current date and time, and the page is reset to 1 so the
		// reply replaces the list.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pn = 1;
		Getdata(DROPDOWN);

	}

	/**
	 * 当弹出时调用，然后设置标题 */
	private void ShowPopView(String titlename) {
		// Dims the activity to half opacity and shows the popup at the bottom; callers must set
		// the grid's columns and adapter after this call.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText(titlename);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app's activity stack, matching the push in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
