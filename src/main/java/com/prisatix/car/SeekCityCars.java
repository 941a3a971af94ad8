/*
 * Shows a paged, pull-to-refresh list of vehicle postings fetched from the server. The postings
 * can be filtered by destination, use date, vehicle length and tonnage. One popup with a grid
 * serves every filter, and the field CURRENTPOP records which filter is open, so the shared item
 * listener knows which parameter to write. Choosing a value stores it in one of the *_params
 * fields or in ds_city_are, then calls setRefreshing on the list. That fires onRefresh, which
 * resets the page to 1 and runs Getdata(DROPDOWN). Scrolling to the last row calls
 * Getdata(PULLDOWN) with the next page number, and initdata appends that page to the same list.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
 * Is its own listener for list refresh, last-row visibility and row clicks; initview registers all
 * three on the injected PullToRefreshListView.
 */
public class SeekCityCars extends Activity implements OnItemClickListener,
		OnRefreshListener<ListView>, OnLastItemVisibleListener
{
	@ViewInject(R.id.tx_origin)
	private TextView tx_origin;
	@ViewInject(R.id.tx_destination)
	private TextView tx_destination;
	@ViewInject(R.id.tx_date)
	private TextView tx_date;
	@ViewInject(R.id.tx_conductor)
	private TextView tx_conductor;
	@ViewInject(R.id.tx_tonnage)
	private TextView tx_tonnage;
	/**
	 * Filled from the server responses each time the length or tonnage popup opens; the grid
	 * positions map back into carLengthety and tonnages.
	 */
	private CarLengthListEty carLengthlistEty;
	private TonnagelistEntity tonnagelistEntity;
	private List<TonnagelistEntity.Tonnage> tonnages;
	private List<CarLengthListEty.CarLength> carLengthety;
	private SeekCargoAdapter seekadapter;
	private PopupWindow popwindow;
	private Mode CurrentMode;
	private View contentView;
	private String[] uploaddates;
	private String[] showdates;
	private WindowManager.LayoutParams lp;
	private String setout_params = "";
	private String destination_params = "";
	private String usetime_params = "";
	private String carlength_params = "";
	private String cartonnage_params = "";
	/**
	 * Built-in labels, replaced by processdata with "不限" plus the server's tonnage names before
	 * the popup is shown.
	 */
	private String[] weightarry = new String[]
	{ "不限", "2吨", "4吨", "6吨", "8吨", "10吨", "12吨", "14吨", "16吨", "18吨", "20吨" };
	private String[] conductorarry = new String[]
	{ "不限", "3米", "3.8米", "4米", "4.2米", "4.3米", "4.6米", "5米", "5.7米", "6.2米", "6.8米", "7.2米", "7.6米",
			"8米", "8.6米", "9.6米", "12米", "12.5米", "13米", "13.5米", "17.5米", "18米", "20米" };
	private GridView lv;
	private TextView complete;
	private TextView title;
	/**
	 * Mode values for GetCity: first builds the top-level grid with a leading "不限", refresh
	 * replaces the grid with the children of the clicked area.
	 */
	private int first = 1, refresh = 2;;
	@ViewInject(R.id.v_title)
	private TextView v_title;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	private String url = StaticData.SERVER_ADDRESS + "/json/usecar/list.aspx";
	private ArrayList<SeekCarEntity> ShowcarEntities = new ArrayList<SeekCarEntity>();
	private String cityurl = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";
	/**
	 * Shared by every popup grid; the setters replace it, but CityRefresh only swaps its data
	 * array.
	 */
	private ReleasehiringAdapter adapter = new ReleasehiringAdapter(this, null);
	/**
	 * Page number sent as "pn"; onRefresh resets it to 1, onLastItemVisible increments it, and a
	 * failed page load decrements it again.
	 */
	private int pn = 1;
	/**
	 * Depth of the area drill-down: 1 for the top level, raised by CityRefresh, reset to 1
	 * whenever the popup is dismissed.
	 */
	private int arealevel = 1;
	private ArrayList<CityEntity> cityentity;
	private String carlength = StaticData.SERVER_ADDRESS + "/json/usecar/lengthlist.aspx";
	/**
	 * am_city_are is the area path being picked in the open popup; out_city_are and ds_city_are
	 * hold the committed origin and destination paths.
	 */
	private List<String> out_city_are = new ArrayList<String>();
	private List<String> ds_city_are = new ArrayList<String>();
	private List<String> am_city_are = new ArrayList<String>();
	private String[] showcities;
	/**
	 * Which popup is open: 2 time, 3 tonnage, 4 length, 5 destination; 1 is handled as origin by
	 * the item listener and AgainRequest.
	 */
	private int CURRENTPOP;
	/**
	 * Tells Getdata whether to replace the list (DROPDOWN) or append a page (PULLDOWN).
	 */
	private static final int DROPDOWN = 0x00;
	private static final int PULLDOWN = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekcarsactivity);
		// ViewUtils.inject must run before any @ViewInject field is used, as v_title is on the
		// next line.
		ViewUtils.inject(this);
		v_title.setText("同城附近找车");
		SetState.setTranslucentStatus(this, 4);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The window attributes are kept so ShowPopView and the dismiss listener can dim and
		// restore the same object.
		lp = getWindow().getAttributes();
		Initpopview();
		// Initpopview must come first, since the popup's title and grid must exist before any
		// button can open it.
		initview();
	}

	@OnClick(
	{ R.id.goback, R.id.time_button, R.id.weight, R.id.conductor, R.id.destination_button })
	private void OnClicks(View v)
	{
		// Each filter button sets CURRENTPOP before showing or fetching, because the grid's item
		// listener reads it on every click.
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.time_button:
			CURRENTPOP = 2;
			SetpopTime();
			break;
		case R.id.weight:
			CURRENTPOP = 3;
			GetTonnagelist();
			break;
		case R.id.conductor:
			CURRENTPOP = 4;
			GetCarlengthlist();
			break;
		case R.id.destination_button:
			// The destination picker starts a new path each time; "0" asks the server for the
			// top-level areas.
			am_city_are.clear();
			CURRENTPOP = 5;
			GetCity("0", null, first);
			break;
		}
	}

	/*
	 * 获取车长的列表
	 */
	private void GetCarlengthlist()
	{
		HttpUtils util = new HttpUtils();
		// The loading dialog opens in onStart and is closed in both outcomes; the popup only opens
		// after a successful parse.
		util.send(HttpMethod.GET, carlength, new RequestCallBack<String>()
		{

			public void onStart()
			{
				super.onStart();
				StaticData.ShowDialog(SeekCityCars.this, "正在加载中!");
			};

			@Override
			public void onFailure(HttpException error, String msg)
			{
				StaticData.DissDialog();
				StaticData.Settoast(SeekCityCars.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				StaticData.DissDialog();
				carLengthlistEty = new Gson().fromJson(result.result, CarLengthListEty.class);
				processcarlength();

			}
		});
	}

	private void processcarlength()
	{
		// Elements is a JSON string inside the response, so it gets a second Gson pass into the
		// CarLength list.
		if (carLengthlistEty.getRes() == 1)
		{
			carLengthety = new Gson().fromJson(carLengthlistEty.getElements(),
					new TypeToken<List<CarLengthListEty.CarLength>>()
					{
					}.getType());
			// Index 0 is the "不限" choice, so grid position p maps to carLengthety[p - 1], an
			// offset the item listener relies on.
			conductorarry = new String[carLengthety.size() + 1];
			for (int i = 0; i < carLengthety.size() + 1; i++)
			{
				if (i == 0)
				{
					conductorarry[i] = "不限";
				} else
				{
					conductorarry[i] = carLengthety.get(i - 1).getName();
				}

			}
			if (carLengthety.size() > 0)
			{
				Setconductor();
			} else
			{
				Toast.makeText(this, "暂无吨位信息", Toast.LENGTH_SHORT).show();
			}
		} else
		{
			StaticData.Settoast(this, "加载失败");
		}

	}

	private void Setconductor()
	{
		ShowPopView("选择车长");
		lv.setNumColumns(4);
		adapter = new ReleasehiringAdapter(this, conductorarry);
		lv.setAdapter(adapter);
	}

	private void SetWeight()
	{
		ShowPopView("选择吨位");
		lv.setNumColumns(1);
		adapter = new ReleasehiringAdapter(this, weightarry);
		lv.setAdapter(adapter);
	}

	private void SetpopTime()
	{
		ShowPopView("选择时间");
		uploaddates = GetDate.getdata();
		// The 8-slot array and the loop bound of uploaddates.length + 1 fit only when
		// GetDate.getdata returns seven dates: slots 0–2 and 7 get fixed labels, slots 3–6 show
		// the date strings.
		showdates = new String[8];
		for (int i = 0; i < uploaddates.length + 1; i++)
		{
			if (i == 0)
			{
				showdates[i] = "今天";
			} else if (i == 1)
			{
				showdates[i] = "明天";
			} else if (i == 2)
			{
				showdates[i] = "后天";
			} else if (i == 7)
			{
				showdates[i] = "长久";
			} else
			{
				showdates[i] = uploaddates[i];
			}
		}
		lv.setNumColumns(1);
		adapter = new ReleasehiringAdapter(this, showdates);
		lv.setAdapter(adapter);
	}

	/*
	 * 获得城市信息
	 */
	private void GetCity(String fatherid, final String cityname, final int what)
	{

		// Fatherid selects whose children the server lists; cityname is only used as the grid
		// title in refresh mode.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("fatherid", fatherid);
		HttpUtils util = new HttpUtils();
		util.send(HttpMethod.GET, cityurl, params, new RequestCallBack<String>()
		{

			public void onStart()
			{
				StaticData.ShowDialog(SeekCityCars.this, "正在拼命加载");
			};

			@Override
			public void onFailure(HttpException error, String msg)
			{
				StaticData.DissDialog();
				StaticData.Settoast(SeekCityCars.this, "请求失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				StaticData.DissDialog();
				JSONObject json;
				try
				{
					json = new JSONObject(responseInfo.result);
					// Any res other than 1, or any parse error, leaves the popup unchanged and
					// shows a toast.
					if (json.getInt("res") == 1)
					{
						String elements = json.getString("elements");
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(elements).getAsJsonArray();
						cityentity = gson.fromJson(Jarray, new TypeToken<List<CityEntity>>()
						{
						}.getType());
						if (what == first)
						{
							SetStartting();
						} else
						{
							CityRefresh(cityname);
						}
					} else
					{
						StaticData.Settoast(SeekCityCars.this, "加载失败");
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					StaticData.Settoast(SeekCityCars.this, "加载失败");
				}

			}

		});
	}

	/*
	 * 切换change区域数据
	 */
	private void CityRefresh(String cityname)
	{
		// The child grid has no "不限" entry, so position p maps to cityentity[p] here; initusetime
		// detects this from data[0].
		String data[] = new String[cityentity.size()];
		for (int i = 0; i < cityentity.size(); i++)
		{
			data[i] = cityentity.get(i).getName();
		}
		adapter.data = data;
		lv.setNumColumns(4);
		lv.setAdapter(adapter);
		title.setText(cityname);
		// After the first drill-down arealevel is 2 and after the second it is 3, so a third click
		// picks a leaf instead of loading more.
		arealevel++;
	}

	// 设置开始的默认城市
	private void SetStartting()
	{
		// Slot 0 is "不限", so a top-level grid position p maps to cityentity[p - 1].
		showcities = new String[cityentity.size() + 1];
		showcities[0] = "不限";
		for (int i = 1; i < cityentity.size() + 1; i++)
		{
			showcities[i] = cityentity.get(i - 1).getName();
		}
		ShowPopView("请选择地点");
		lv.setNumColumns(4);
		adapter = new ReleasehiringAdapter(this, showcities);
		lv.setAdapter(adapter);
	}

	/**
	 * 初始化PopWindow
	 */
	private void Initpopview()
	{
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_seekcargo, null);
		// One focusable popup, 240dp high, reused for every filter; only its title and grid
		// contents change.
		popwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenSize.dip2px(this, 240), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.main_menu_animstyle);
		// A background drawable is set so that touches outside the popup can dismiss it, which
		// then runs the restore logic below.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				// Dismissal by any route restarts the area drill-down at the top level for the
				// next opening.
				arealevel = 1;

			}
		});
		InitOnClickview();
	}

	/*
	 * 点击事件初始化
	 */
	private void InitOnClickview()
	{
		title = (TextView) contentView.findViewById(R.id.title);
		complete = (TextView) contentView.findViewById(R.id.complete);
		lv = (GridView) contentView.findViewById(R.id.listview);
		complete.setOnClickListener(new OnClickListener()
		{
			// 完成点击事件
			@Override
			public void onClick(View arg0)
			{
				// Dismissing first resets arealevel through the dismiss listener; AgainRequest
				// then commits am_city_are, and it does nothing for the non-area popups.
				popwindow.dismiss();
				AgainRequest();
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The adapter is assumed to hold Strings, as every grid array built here does.
				String itemname = (String) arg0.getItemAtPosition(position);
				if (CURRENTPOP == 1)
				{
					if (position == 0 && TextUtils.equals("不限", itemname))
					{
						am_city_are.clear();
						out_city_are.clear();
						setout_params = "";
						popwindow.dismiss();
						refurbish();
						return;
					}
					// 自由选择地点
					initusetime(itemname, position);
				} else if (CURRENTPOP == 2)
				{
					// With seven dates, position 7 is the "长久" slot; positions 0–6 send the real
					// date string even where the label reads "今天" or "明天".
					if (position == uploaddates.length)
					{
						usetime_params = "长久";
					} else
					{
						usetime_params = uploaddates[position];
					}

					tx_date.setText(usetime_params);
					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 3)
				{
					// Position 0 is "不限", which clears the filter and restores the button label;
					// other positions look up the id one slot earlier.
					if (position == 0)
					{
						cartonnage_params = "";
						tx_tonnage.setText("吨位");
					} else
					{
						cartonnage_params = tonnages.get(position - 1).getTonnageid();
						tx_tonnage.setText((String) arg0.getItemAtPosition(position));
					}
					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 4)
				{
					if (position == 0)
					{
						carlength_params = "";
						tx_conductor.setText("车长");
					} else
					{
						carlength_params = carLengthety.get(position - 1).getId();
						tx_conductor.setText((String) arg0.getItemAtPosition(position));
					}
					popwindow.dismiss();
					refurbish();
				} else if (CURRENTPOP == 5)
				{
					// "不限" only counts at position 0, which exists only in the top-level grid, so
					// child grids never reach this reset.
					if (position == 0 && TextUtils.equals("不限", itemname))
					{
						am_city_are.clear();
						ds_city_are.clear();
						destination_params = "";
						tx_destination.setText("目的地");
						popwindow.dismiss();
						refurbish();
						return;
					}
					// 自由选择地点
					initusetime(itemname, position);
				}

			}
		});

	}

	/*
	 * 再次获取
	 */
	private void AgainRequest()
	{
		// Copies the picked path into the committed list, and its last entry becomes both the
		// parameter and the label. An empty path changes nothing.
		if ((CURRENTPOP == 1 || CURRENTPOP == 5) && !am_city_are.isEmpty())
		{
			if (CURRENTPOP == 1)
			{
				out_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++)
				{
					out_city_are.add(am_city_are.get(i));
					if (i == am_city_are.size() - 1)
					{
						setout_params = am_city_are.get(i);
						tx_origin.setText(setout_params);
					}
				}
			} else
			{
				ds_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++)
				{
					ds_city_are.add(am_city_are.get(i));
					if (i == am_city_are.size() - 1)
					{
						destination_params = am_city_are.get(i);
						tx_destination.setText(destination_params);
					}
				}
			}
			refurbish();
		}
	}

	private void refurbish()
	{
		// setRefreshing makes the list call onRefresh, which reloads page 1 with the current
		// filters.
		new Handler().postDelayed(new Runnable()
		{

			public void run()
			{
				listview.setRefreshing();
			}
		}, 300);
	}

	private void initusetime(String itemname, int position)
	{
		// Names containing "台湾" or "行政区" end the drill-down at once: the path so far plus this
		// name is committed and the list reloads.
		if (itemname.contains("台湾") || itemname.contains("行政区"))
		{
			if (CURRENTPOP == 1)
			{
				am_city_are.add(itemname);
				out_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++)
				{
					out_city_are.add(am_city_are.get(i));
				}
				setout_params = itemname;
			} else
			{
				am_city_are.add(itemname);
				ds_city_are.clear();
				for (int i = 0; i < am_city_are.size(); i++)
				{
					ds_city_are.add(am_city_are.get(i));
				}
				destination_params = itemname;
				tx_destination.setText(destination_params);
			}
			popwindow.dismiss();
			new Handler().postDelayed(new Runnable()
			{

				public void run()
				{
					listview.setRefreshing();
				}
			}, 300);
		} else
		{
			// Below level 3 a click loads the children of the clicked area. At level 3 the click
			// is the final choice and is committed like the case above.
			if (arealevel < 3)
			{
				// Example: top grid "不限, A, B", a click on position 2 gives cityentity[1] = B; in
				// a child grid "A, B, C", position 2 gives cityentity[2] = C.
				String name = adapter.data[0];
				if (!TextUtils.equals("不限", name))
				{
					am_city_are.add(cityentity.get(position).getName());
					GetCity(cityentity.get(position).getId(), cityentity.get(position).getName(), refresh);
				} else
				{
					am_city_are.add(cityentity.get(position - 1).getName());
					GetCity(cityentity.get(position - 1).getId(), cityentity.get(position - 1).getName(), refresh);
				}
			} else
			{
				if (CURRENTPOP == 1)
				{
					am_city_are.add(itemname);
					out_city_are.clear();
					for (int i = 0; i < am_city_are.size(); i++)
					{
						out_city_are.add(am_city_are.get(i));
					}
					setout_params = itemname;
				} else
				{
					am_city_are.add(itemname);
					ds_city_are.clear();
					for (int i = 0; i < am_city_are.size(); i++)
					{
						ds_city_are.add(am_city_are.get(i));
					}
					destination_params = itemname;
					tx_destination.setText(destination_params);
				}
				// Dismissing here also resets arealevel to 1 through the popup's dismiss listener.
				popwindow.dismiss();
				new Handler().postDelayed(new Runnable()
				{

					public void run()
					{
						listview.setRefreshing();
					}
				}, 300);
			}
		}
	}

	/**
	 * 初始化列表控件
	 */
	private void initview()
	{
		// The origin label shows StaticData.ycdistrict, the same value Getdata sends as "setout".
		tx_origin.setText(StaticData.ycdistrict);
		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
		listview.setOnItemClickListener(this);
		// The first load is triggered here through setRefreshing rather than a direct Getdata
		// call, so the refresh header and onRefresh run as usual.
		new Handler().postDelayed(new Runnable()
		{

			public void run()
			{
				listview.setRefreshing();
			}
		}, 300);

	}

	/**
	 * @param what
	 *            获取查询列表信息
	 */
	private void Getdata(final int what)
	{
		RequestParams params = new RequestParams();
		// Pages hold 30 rows; pn chooses which page the server returns.
		params.addQueryStringParameter("ps", "30");
		params.addQueryStringParameter("pn", pn + "");
		params.addQueryStringParameter("setout", StaticData.ycdistrict);

		StringBuilder ds_builder = new StringBuilder();
		// Only the deepest committed area of the destination path is sent; with no path the
		// parameter is an empty string.
		if (ds_city_are != null && ds_city_are.size() > 0)
		{
			ds_builder.append(ds_city_are.get(ds_city_are.size() - 1));
		}
		if (TextUtils.isEmpty(ds_builder))
		{
			params.addQueryStringParameter("destination", "");
		} else
		{
			params.addQueryStringParameter("destination", ds_builder.toString());
		}
		Log.e("destination", ds_builder.toString());
		params.addQueryStringParameter("usetime", usetime_params);
		params.addQueryStringParameter("carlength", carlength_params);
		params.addQueryStringParameter("cartonnage", cartonnage_params);
		params.addQueryStringParameter("type", "2");
		HttpUtils util = new HttpUtils();
		util.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
				StaticData.Settoast(SeekCityCars.this, "请求失败");
				// A failed refresh just closes the header, while a failed page rolls pn back so
				// the next scroll asks for the same page again (pn 3 fails → 2, next attempt
				// requests 3).
				if (what == DROPDOWN)
				{
					listview.onRefreshComplete();
				} else
				{
					pn--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("====", responseInfo.result);
				// The refresh header is closed before parsing so it stops even if the body cannot
				// be parsed.
				if (what == DROPDOWN)
				{
					listview.onRefreshComplete();
				}
				JSONObject json;
				try
				{
					json = new JSONObject(responseInfo.result);
					String elements = json.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray Jarray = parser.parse(elements).getAsJsonArray();
					ArrayList<SeekCarEntity> carEntities = gson.fromJson(Jarray,
							new TypeToken<List<SeekCarEntity>>()
							{
							}.getType());

					initdata(what, carEntities);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * @param what
	 *            设置数据
	 */
	private void initdata(int what, ArrayList<SeekCarEntity> carEntities)
	{
		// DROPDOWN installs a new adapter, and so does a page that comes before any adapter exists.
		// Paging appends to the same list.
		if (what == DROPDOWN || seekadapter == null)
		{
			ShowcarEntities.clear();
			ShowcarEntities.addAll(carEntities);
			seekadapter = new SeekCargoAdapter(this, ShowcarEntities);
			listview.setAdapter(seekadapter);
		} else
		{
			// An empty page after more than 30 rows means the end was reached: e.g. with 60 rows
			// shown and page 3 empty, only the toast appears.
			if (carEntities.size() == 0 && ShowcarEntities.size() > 30)
			{
				StaticData.Settoast(this, "数据已全部加载");
			} else
			{
				ShowcarEntities.addAll(carEntities);
				seekadapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// The pull-to-refresh header counts as row 0 of the ListView, so the adapter index is one
		// less than position.
		SeekCarEntity entity = (SeekCarEntity) seekadapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("id", entity.getId());
		intent.setClass(this, SeekCarsDetails.class);
		startActivity(intent);
	}

	@Override
	public void onLastItemVisible()
	{
		pn++;
		Getdata(PULLDOWN);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView)
	{
		// The refresh header's "last updated" label shows the current date and time, abbreviated.
		int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), flag);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Every refresh starts again from the first page, and initdata then replaces the list
		// instead of appending.
		pn = 1;
		Getdata(DROPDOWN);

	}

	private void ShowPopView(String titlename)
	{
		// Dims the activity to half opacity while the popup is up; the dismiss listener sets alpha
		// back to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText(titlename);
	}

	/*
	 * 获取吨位的列表
	 */
	private void GetTonnagelist()
	{
		HttpUtils util = new HttpUtils();
		// Same flow as GetCarlengthlist, but sent as POST and with the res check done inline
		// before processdata.
		util.send(HttpMethod.POST, StaticData.SERVER_ADDRESS + "/json/usecar/tonnagelist.aspx",
				new RequestCallBack<String>()
				{

					public void onStart()
					{
						super.onStart();
						StaticData.ShowDialog(SeekCityCars.this, "正在拼命加载");
					};

					@Override
					public void onFailure(HttpException error, String msg)
					{
						StaticData.DissDialog();
						StaticData.Settoast(SeekCityCars.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						StaticData.DissDialog();
						tonnagelistEntity = new Gson().fromJson(responseInfo.result, TonnagelistEntity.class);
						if (tonnagelistEntity.getRes() == 1)
						{
							processdata();
						} else
						{
							StaticData.Settoast(SeekCityCars.this, "加载失败");
						}

					}
				});
	}

	/*
	 * 处理json数据，重新组成视图
	 */
	private void processdata()
	{
		// Index 0 of weightarry is "不限", so grid position p maps to tonnages[p - 1], which the
		// tonnage branch of the item listener uses.
		tonnages = new Gson().fromJson(tonnagelistEntity.getElements(),
				new TypeToken<List<TonnagelistEntity.Tonnage>>()
				{
				}.getType());
		weightarry = new String[tonnages.size() + 1];
		for (int i = 0; i < tonnages.size() + 1; i++)
		{
			if (i == 0)
			{
				weightarry[i] = "不限";
			} else
			{
				weightarry[i] = tonnages.get(i - 1).getName();
			}

		}
		if (tonnages.size() > 0)
		{
			SetWeight();
		} else
		{
			Toast.makeText(this, "暂无吨位信息", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes this activity from the app's activity stack, matching the push in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
