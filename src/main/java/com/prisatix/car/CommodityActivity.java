/*
 * Shows a paged product list for the category whose id arrives in the launching intent, with sort
 * controls and spec filters that re-query the server. onCreate builds both popups, then GetMould
 * loads the category's spec definitions, which SetAttrAndSpec parses and AddSpec turns into filter
 * chips. Every list load goes through setRefreshing, then onRefresh or onLastItemVisible, then
 * GetData, HttpData and finally initdata. The fields sort, order, pn and specparams hold the
 * current query; click handlers change them and then call Refresharray to reload from page 1.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.prisatix.car.adapter.CommodityAdapter;
import com.prisatix.car.adapter.ScreeningAdapter;
import com.prisatix.car.entity.ChooseSpecEntity;
import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.FlowLayout;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for list items and grid items, pull-to-refresh and end-of-list events, the
 * sort popup's buttons and the screening popup's dismissal.
 */
public class CommodityActivity extends Activity implements
		AdapterView.OnItemClickListener, OnRefreshListener<ListView>,
		OnLastItemVisibleListener, View.OnClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * 下拉刷新
	 */
	private static final int DROPDOWN = 0;
	/**
	 * 上拉加载
	 */
	private static final int PULLDOWN = 1;
	@ViewInject(R.id.sorting_synthesize)
	private LinearLayout sorting_synthesize = null;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	@ViewInject(R.id.search)
	private TextView search = null;
	// 排序方式
	private String sort = "default";
	// asc 由低到高排序 desc 由高到低排序
	private String order = "";
	/**
	 * Product list endpoint; HttpData posts every page request here.
	 */
	private String url = StaticData.SERVER_ADDRESS + "/json/product/list.aspx";
	// 透明背景
	@ViewInject(R.id.transparency_bg)
	private View transparency_bg = null;
	private PopupWindow popwindow;
	private PopupWindow screeningpopwindow;
	@ViewInject(R.id.comprehensive)
	private TextView comprehensive = null;
	@ViewInject(R.id.tx_volume)
	private TextView tx_volume;
	@ViewInject(R.id.tx_score)
	private TextView tx_score;
	// 分类id
	private String cateid;
	/**
	 * One-based page number: onRefresh resets it to 1 and onLastItemVisible increments it before
	 * each append request.
	 */
	private int pn = 1;
	/**
	 * Backing list handed to CommodityAdapter, so adding to it and notifying the adapter updates
	 * the rows without building a new adapter.
	 */
	private ArrayList<ProductEntity> ShowProductEntity = new ArrayList<ProductEntity>();
	private CommodityAdapter adapter;
	/**
	 * Endpoint that returns the category's spec definitions under the "spec" key.
	 */
	private String mouldurl = StaticData.SERVER_ADDRESS + "/json/mould/detail.aspx";
	private GridView screeninggridview;
	// 筛选属性
	@ViewInject(R.id.specvalue)
	private FlowLayout specvalue;
	@ViewInject(R.id.selectspec)
	private TextView selectspec;
	// 筛选弹出框布局
	private View screeningcontentView;
	@ViewInject(R.id.screeningdivision)
	private View screeningdivision;
	// 数据
	private ArrayList<ChooseSpecEntity> specEntities;
	/**
	 * Selected option per spec, indexed like specEntities and the chip tags; null until AddSpec
	 * allocates it, and a null or empty entry means no filter for that spec.
	 */
	private String[] specparams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and ViewUtils.inject must follow
		// the layout so the @ViewInject fields find their views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commodityactivity);
		// 注入布局文件
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(CommodityActivity.this);
		// Registered with the app's activity stack here and removed again in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initpop();
		initview();
	}

	private void initview() {
		// cateid must be read before GetMould and the first list request, because both send it.
		cateid = getIntent().getStringExtra("id");
		GetMould();
		Initscreening();
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
		// 设置搜索框图标
		Drawable drawable = getResources().getDrawable(R.drawable.ic_search);
		Drawable vradrawable = getResources().getDrawable(R.drawable.ic_voice);
		drawable.setBounds(0, 0, ScreenSize.dip2px(CommodityActivity.this, 20),
				ScreenSize.dip2px(CommodityActivity.this, 20));
		vradrawable.setBounds(0, 0,
				ScreenSize.dip2px(CommodityActivity.this, 24),
				ScreenSize.dip2px(CommodityActivity.this, 24));
		search.setCompoundDrawables(drawable, null, vradrawable, null);
		// The first page is loaded by programmatically entering the refreshing state after 500 ms,
		// which fires onRefresh instead of calling GetData directly.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
	}

	// 产品筛选界面
	@SuppressWarnings("deprecation")
	private void Initscreening() {
		screeningcontentView = LayoutInflater.from(this).inflate(
				R.layout.popitem_pop_screeningwindow, null);
		screeningpopwindow = new PopupWindow(screeningcontentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置可触摸
		screeningpopwindow.setTouchable(true);
		// A semi-transparent black background (alpha 0xb0) dims the page behind the full-screen
		// filter popup; a background drawable is also what older PopupWindow versions need to
		// close on outside taps or the back key.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		screeningpopwindow.setOnDismissListener(this);
		screeningpopwindow.setFocusable(true);
		// 设置背景
		screeningpopwindow.setBackgroundDrawable(dw);
		screeninggridview = (GridView) screeningcontentView
				.findViewById(R.id.screeninggridview);
		// Grid taps go to onItemClick, which recognises them by the grid's view id.
		screeninggridview.setOnItemClickListener(this);
	}

	// 获取数据
	@SuppressWarnings("unused")
	private void GetData(final int what) {
		// Builds the list query from the shared state: fixed page size 30 and type 1, the current
		// sort/order, page pn, category, spec filter and the province from StaticData.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order", order);
		params.addQueryStringParameter("sort", sort);
		params.addQueryStringParameter("ps", "30");
		params.addQueryStringParameter("pn", String.valueOf(pn));
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("cateid", cateid);
		// Before the spec definitions arrive specparams is null, so the filter is sent as an empty
		// string.
		params.addQueryStringParameter("spec", specparams == null ? "" : getSpecParam());
		params.addQueryStringParameter("city", StaticData.provincial);
		HttpData(params, what);
	}
	// 获取筛选参数
	private String getSpecParam() {
		// Joins the non-empty selections with commas; for {"Red", null, "4WD"} the builder holds
		// "Red,4WD," and the trailing comma is cut to give "Red,4WD".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < specparams.length; i++) {
			if (!TextUtils.isEmpty(specparams[i])) {
				builder.append(specparams[i]).append(",");
			}
		}
		String retuendata;
		// Every appended value is followed by a comma and option values come from a split on
		// commas, so a comma here means at least one value was added; an all-empty array returns
		// "".
		if(builder.toString().contains(",")){
			retuendata = builder.subSequence(0, builder.length()-1).toString();
		}else{
			retuendata = builder.toString();
		}
		return retuendata;
	}
	/**
	 * On any outcome a refresh must end the pull-to-refresh spinner, otherwise the header stays in
	 * the loading state.
	 */
	private void HttpData(RequestParams params, final int what) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (what == DROPDOWN) {
							listview.onRefreshComplete();
						} else {
							// The next page was not loaded, so the same page is asked for again.
							pn = pn - 1;
						}
						Toast.makeText(CommodityActivity.this, "请求失败", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====", arg0.result);
						if (what == DROPDOWN) {
							listview.onRefreshComplete();
						}
						try {
							JSONObject object = new JSONObject(arg0.result);
							// The products sit as a JSON array under "elements"; if the key is
							// missing, getString throws JSONException, which is only printed, and
							// the list is left as it was.
							String elements = object.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray jsonarray = (JsonArray) parser
									.parse(elements);
							ArrayList<ProductEntity> productEntities = gson
									.fromJson(
											jsonarray,
											new TypeToken<List<ProductEntity>>() {
											}.getType());
							initdata(productEntities, what);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void initdata(ArrayList<ProductEntity> productEntities, int what) {
		// A refresh, or an append before any adapter exists, replaces the list and builds a new
		// adapter. Append mode reuses that adapter.
		if (what == DROPDOWN || adapter == null) {
			ShowProductEntity.clear();
			ShowProductEntity.addAll(productEntities);
			BitmapUtils bitmapUtils = new BitmapUtils(CommodityActivity.this);
			// A new BitmapUtils is created on each refresh and shared by the scroll listener and
			// the adapter, so image loading pauses while the list is flung but not during a normal
			// scroll.
			listview.setOnScrollListener(new PauseOnScrollListener(
					bitmapUtils, false, true));
			adapter = new CommodityAdapter(CommodityActivity.this,
					ShowProductEntity, bitmapUtils);
			listview.setAdapter(adapter);

		} else {
			// An empty page in append mode changes nothing, but pn keeps its incremented value, so
			// the next end-of-list event asks for the page after it.
			if (productEntities.size() != 0) {
				ShowProductEntity.addAll(productEntities);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * 初始化弹出框
	 */
	@SuppressWarnings("deprecation")
	private void initpop() {
		// contentView must exist before InitPopmonitor, which looks up the three sort buttons
		// inside it.
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_window,
				null);
		popwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置可触摸
		popwindow.setTouchable(true);
		// 设置动画
		popwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// 设置背景
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		InitPopmonitor();
	}

	private View contentView;

	/**
	 * The three sort buttons report to this activity's onClick; closing the sort popup hides the
	 * dimming overlay that OnClicks showed when opening it.
	 */
	private void InitPopmonitor() {
		// 排序事件
		contentView.findViewById(R.id.defaultorder).setOnClickListener(this);
		contentView.findViewById(R.id.priceasc).setOnClickListener(this);
		contentView.findViewById(R.id.pricedesc).setOnClickListener(this);
		// 弹出框关闭事件
		popwindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// 透明背景
						transparency_bg.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the product list and the filter grid report here, so the parent's id decides which
		// case runs.
		switch (parent.getId()) {
		case R.id.screeninggridview:
			screeningpopwindow.dismiss();
			// 标签
			TextView textView = (TextView) specvalue.getChildAt((Integer) parent.getTag());
			textView.setText(specEntities.get((Integer) parent.getTag()).getSpecvalue().get(position).getSpec());
			specparams[(Integer) parent.getTag()] = specEntities.get((Integer) parent.getTag()).getSpecvalue().get(position).getSpec();
			// The grid's tag holds the index of the chip that opened it, set in the chip's click
			// handler; that index selects the spec, the chip and the specparams slot.
			AgainSpecButton((Integer) parent.getTag());
			break;
		// Any other parent is the product list, whose item is a ProductEntity; its id is passed to
		// the detail screen under "id".
		default:
			Intent intent = new Intent();
			intent.putExtra("id",
					((ProductEntity) parent.getItemAtPosition(position))
							.getId());
			intent.setClass(CommodityActivity.this, ProductsForDetails.class);
			startActivity(intent);
			break;
		}

	}

	// 恢复按钮状态
	private void AgainSpecButton(int position) {
		// Chip tags equal their child index because AddSpec adds the chips in order with tag i, so
		// specEntities.get(i) and specparams[tag] describe the same chip.
		for (int i = 0; i < specvalue.getChildCount(); i++) {
			TextView view = (TextView) specvalue.getChildAt(i);
			// An unselected chip gets its spec name and plain background back, while a selected
			// one keeps its option text and shows the cancel background, because tapping it next
			// will clear it.
			if (TextUtils.isEmpty(specparams[(Integer) view.getTag()])) {
				view.setText(specEntities.get(i).getName());
				view.setBackgroundResource(R.drawable.select_conditions_productlist);
			} else {
				view.setBackgroundResource(R.drawable.icon_productlist_cancel);
			}
		}
		// Any change of filter reloads the list from page 1.
		Refresharray();
	}
	/**
	 * Bound by ViewUtils.inject to the header buttons and sort tabs; the sort popup's own buttons
	 * use onClick instead.
	 */
	@OnClick({ R.id.goback, R.id.msg, R.id.sorting_synthesize,
			R.id.sorting_sales, R.id.sorting_score, R.id.search })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.search:
			intent.setClass(CommodityActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.sorting_synthesize:
			popwindow.showAsDropDown(sorting_synthesize);
			// 透明背景
			transparency_bg.setVisibility(View.VISIBLE);
			break;
		// Sales and score tabs both sort descending, highlight their tab, reset the combined-sort
		// label and reload.
		case R.id.sorting_sales:
			sort = "volume";
			order = "desc ";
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
		case R.id.msg:
			// An empty member id counts as logged out, so the message button opens the login
			// screen instead.
			if("".equals(StaticData.memberid)){
				intent.setClass(CommodityActivity.this, LoginActivity.class);
			}else{
				intent.setClass(CommodityActivity.this, MessageCenter.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @param tag 1：综合排序高亮 2：销量高亮 其他：评分高亮
	 */
	private void SetTableColors(int tag) {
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

	/**
	 * Reloads through the same delayed setRefreshing path as the first load, so onRefresh resets
	 * pn to 1 and the spinner is shown.
	 */
	private void Refresharray() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
	}

	private Mode CurrentMode;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header's last-updated label is set to the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A refresh always starts again from page 1 and replaces the list in initdata.
		pn = 1;
		GetData(DROPDOWN);
	}

	@Override
	public void onLastItemVisible() {
		// Asks for the next page; if the request fails, HttpData lowers pn again so the same page
		// is requested next time.
		pn = pn + 1;
		GetData(PULLDOWN);
	}

	/**
	 * Handles the three sort options in the popup: each highlights the combined tab, sets sort and
	 * order and a matching label, then reloads and closes the popup.
	 */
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
		Refresharray(); 
		popwindow.dismiss();
	}

	// 获取选项
	private void GetMould() {
		// Runs once from initview; a progress dialog is shown from start until success or failure.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", cateid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, mouldurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(CommodityActivity.this, "正在加载数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(CommodityActivity.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====", arg0.result);
						StaticData.DissDialog();
						try {
							JSONObject object = new JSONObject(arg0.result);
							// The spec definitions are read from the "spec" key; a JSONException
							// leaves specEntities null and no chips are added.
							String spec = object.getString("spec");
							SetAttrAndSpec(spec);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Parses the spec array and expands each entity's comma-separated options into OptionsEntity
	 * items that carry the option text and the spec name; for example, options "Red,Blue" under
	 * "Color" become two items, both named "Color".
	 */
	private void SetAttrAndSpec(String spec) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray jsonarray = (JsonArray) parser.parse(spec);
		specEntities = gson.fromJson(jsonarray,
				new TypeToken<List<ChooseSpecEntity>>() {
				}.getType());
		Log.e("====规格", specEntities.toString()+"" + specEntities.size());
		for (int i = 0; i < specEntities.size(); i++) {
			ArrayList<OptionsEntity> optionsEntities = new ArrayList<OptionsEntity>();
			String[] options = specEntities.get(i).getOptions().split(",");
			for (int j = 0; j < options.length; j++) {
				OptionsEntity optionsEntity = new OptionsEntity();
				optionsEntity.setSpec(options[j]);
				optionsEntity.setName(specEntities.get(i).getName());
				optionsEntities.add(optionsEntity);
			}
			specEntities.get(i).setSpecvalue(optionsEntities);
		}
		AddSpec();
	}

	// 添加规格
	private void AddSpec() {
		// specparams gets one slot per spec, starting as nulls that count as unselected.
		specparams = new String[specEntities.size()];
		for (int i = 0; i < specEntities.size(); i++) {
			TextView tx = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ScreenSize.dip2px(this, 80), LayoutParams.MATCH_PARENT);
			layoutParams.rightMargin = ScreenSize.dip2px(this, 8);
			tx.setLayoutParams(layoutParams);
			tx.setText(specEntities.get(i).getName());
			tx.setBackgroundResource(R.drawable.select_conditions_productlist);
			tx.setTextColor(Color.parseColor("#A1A1A1"));
			tx.setTextSize(12);
			tx.setGravity(Gravity.CENTER);
			// The tag is the chip's index and is used by the click handler, onItemClick and
			// AgainSpecButton.
			tx.setTag(i);
			// A tap on a selected chip clears its filter and reloads; a tap on an unselected chip
			// opens the option grid for that spec.
			tx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果不为空
					if (!TextUtils.isEmpty(specparams[(Integer) v.getTag()])) {
						v.setBackgroundResource(R.drawable.select_conditions_productlist);
						specparams[(Integer) v.getTag()] = "";
						((TextView) v).setText(specEntities.get((Integer) v.getTag()).getName());
						Refresharray();
						return;
					}
					// The grid gets a new adapter for this spec's options and is tagged with the
					// chip index so onItemClick knows which slot to fill.
					screeningpopwindow.showAsDropDown(screeningdivision);
					ScreeningAdapter adapter = new ScreeningAdapter(
							CommodityActivity.this, specEntities.get((Integer) v.getTag()).getSpecvalue());
					screeninggridview.setAdapter(adapter);
					screeninggridview.setTag(v.getTag());
					SetMargin(v);
					selectspec.setText(specEntities.get((Integer) v.getTag()).getName());
				}
			});
			specvalue.addView(tx);
		}
	}

	/**
	 * Shows the selectspec label and shifts it horizontally to line up with the tapped chip: its
	 * left margin is the chip's x position plus 16dp, so a chip at x = 200px gives 200 plus the
	 * pixel value of 16dp.
	 */
	private void SetMargin(View view) {
		selectspec.setVisibility(View.VISIBLE);
		MarginLayoutParams marginparams = new MarginLayoutParams(
				selectspec.getLayoutParams());
		marginparams.setMargins((int) view.getX() + ScreenSize.dip2px(this, 16), 0,
				(int) (view.getX() + marginparams.width + ScreenSize.dip2px(this, 16)),
				0 + marginparams.height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				marginparams);
		selectspec.setLayoutParams(layoutParams);
	}

	/**
	 * Registered only on the screening popup; hiding the label here means it is shown only while a
	 * spec's options are open.
	 */
	@Override
	public void onDismiss() {
		selectspec.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the pushActivity call in onCreate so the activity manager does not keep a
		// finished activity.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
