/*
 * Shows the member's finance totals and a paged list of income or withdrawal records, switched by
 * two tabs with a sliding underline. GetTransaction posts page size 15, the page number, the
 * member id and a type of 1 or 2 chosen from TYPE. On res 1 it parses the elements string and
 * passes the records to InitData, which updates the totals and then replaces or appends to the
 * shared list. Pull down and tab clicks reset cur_pn to 1 and reload, while pull up advances
 * cur_pn and appends the next page. Responses that arrive after the tab has changed are dropped.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.prisatix.car.adapter.IncomeAdapter;
import com.prisatix.car.entity.Finance;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

public class MyPurse extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.listview)
	private PullToRefreshListView pullToRefresh = null;
	/**
	 * Request kinds: REFRESH replaces the shown list, and LOADMORE appends to it.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 1;
	/**
	 * Last page requested for the current tab; reset to 1 on reload, raised on pull up, and
	 * lowered again if that load fails.
	 */
	private int cur_pn = 1;
	private int ps = 15;
	/**
	 * One adapter per tab, both wrapping showfinanceconts; each stays null until its tab has
	 * loaded once, and a null adapter makes a pull up reload instead.
	 */
	private IncomeAdapter incomeadapter;
	private IncomeAdapter withdrawaldapter;
	private int underlineWidth;
	/**
	 * Selected tab: "收入" sends type 1, and any other value sends type 2.
	 */
	private String TYPE = "收入";
	@ViewInject(R.id.underline)
	private View underline = null;
	@ViewInject(R.id.yongjin)
	private TextView  yongjin = null;
	@ViewInject(R.id.tv_tixianyes)
	private TextView  tv_tixianyes = null;
	@ViewInject(R.id.tv_tixianno)
	private TextView  tv_tixianno = null;
	@OnClick(value={R.id.goback,R.id.withdraw_button,R.id.transactionrecords,R.id.withdraw,R.id.analysis})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.withdraw_button:
			// finance is null until the first response, so before then the button does nothing;
			// afterwards the withdrawable amount from the latest response is passed to Withdraw as
			// "price".
			if (finance != null) {
				Intent intent = new Intent();
				intent.setClass(MyPurse.this, Withdraw.class);
				intent.putExtra("price", finance.getTixianyes());
				startActivity(intent);
			}

			break;
		case R.id.transactionrecords:
			// The underline animation starts before currentposition changes, so it slides from the
			// old tab to the new one.
			SetUnderlineposition(0, currentposition);
			currentposition = 0;
			cur_pn = 1;
			TYPE = "收入";
			GetTransaction(REFRESH, 1);
			break;
		case R.id.withdraw:
			SetUnderlineposition(1, currentposition);
			currentposition = 1;
			
			TYPE = "提现";
			cur_pn = 1;
			GetTransaction(REFRESH, 1);
			break;
		case R.id.analysis:
			Intent intent = new Intent();
			intent.setClass(MyPurse.this, DataAnalysis.class);
			startActivity(intent);
			break;
		}
	}
	private int currentposition = 0;
	private String incomeurl = StaticData.SERVER_ADDRESS
			+ "/json/member/finance/list.aspx";
	private Finance finance;
	@ViewInject(R.id.allmoney)
	private TextView allmoney = null;
	/**
	 * Rows currently shown. Both adapters hold this same list, so a refresh clears it for
	 * whichever tab is active.
	 */
	private ArrayList<Finance.financecont> showfinanceconts = new ArrayList<Finance.financecont>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypurse);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		pullToRefresh.setOnItemClickListener(this);
		pullToRefresh.setOnRefreshListener(this);
		// BOTH enables pull down to reload page 1 and pull up to load the next page.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetUnderline();
		GetTransaction(REFRESH, 1);
	}

	private void GetTransaction(final int type, final int pn) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ps", String.valueOf(ps));
		params.addQueryStringParameter("pn", String.valueOf(pn));
		params.addQueryStringParameter("memberid", StaticData.memberid);
		if ("收入".equals(TYPE)) {
			params.addQueryStringParameter("type", "1");
		} else {
			params.addQueryStringParameter("type", "2");
		}
		HttpUtils utils = new HttpUtils();
		// TYPE is captured at send time, and onSuccess compares it with the current TYPE to
		// discard a response for a tab the user has left.
		final String requestType = TYPE;

		utils.send(HttpRequest.HttpMethod.POST, incomeurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// A loading dialog covers each request, and both result callbacks dismiss
						// it.
						StaticData.ShowDialog(MyPurse.this, "正在拼命的加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pullToRefresh.onRefreshComplete();
						StaticData.DissDialog();
						// Undoes the page increment only if no other request has moved cur_pn
						// since. For example, if page 3 fails, cur_pn goes back to 2 and the next
						// pull up asks for page 3 again.
						if (type == LOADMORE && cur_pn == pn) {
							cur_pn--;
						}
						StaticData.Settoast(MyPurse.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pullToRefresh.onRefreshComplete();
						Log.e("==收入数据", responseInfo.result);
						StaticData.DissDialog();
						// The dialog and the refresh indicator are cleared before this check, so a
						// dropped response still ends the loading state.
						if (!requestType.equals(TYPE)) {
							return;
						}
						Gson gson = new Gson();
						// The whole response becomes finance; its elements field is itself a JSON
						// array string, parsed in a second step.
						finance = gson.fromJson(responseInfo.result,
								Finance.class);
						if (finance.getRes() == 1) {
							JsonParser parser = new JsonParser();
							JsonArray elementsArray = (JsonArray) parser
									.parse(finance.getElements());
							ArrayList<Finance.financecont> financecontdata = (ArrayList<Finance.financecont>) gson
									.fromJson(
											elementsArray,
											new TypeToken<List<Finance.financecont>>() {
											}.getType());
							Log.e("=-===", financecontdata.toString());
							finance.setFinancecontarry(financecontdata);
							InitData(financecontdata, type);
						} else {
							// For any other res the server's msg is shown and the list is left as
							// it was.
							StaticData.Settoast(MyPurse.this,
									finance.getMsg());
						}
					}
				});
	}

	private void InitData(ArrayList<Finance.financecont> data, int type) {
		// The totals are refreshed from every successful response, on either tab and for both
		// request kinds; yongjin is shown with a percent sign appended.
		yongjin.setText(new StringBuffer().append(finance.getYongjin()).append("%"));
		tv_tixianyes.setText(String.format("可提现:\t%s", finance.getTixianyes()));
		tv_tixianno.setText(String.format("不可提现:\t%s", finance.getTixianno()));
		allmoney.setText(finance.getAllmoney());
		if ("收入".equals(TYPE)) {
			// A REFRESH, or the first load for this tab, clears the list and installs a new
			// adapter; otherwise the page is appended and the existing adapter is notified.
			if (type == REFRESH || incomeadapter == null) {
				showfinanceconts.clear();
				showfinanceconts.addAll(data);
				incomeadapter = new IncomeAdapter(this, showfinanceconts);
				pullToRefresh.setAdapter(incomeadapter);
			} else {
				showfinanceconts.addAll(data);
				incomeadapter.notifyDataSetChanged();
			}
		} else {
			if (type == REFRESH || withdrawaldapter == null) {
				showfinanceconts.clear();
				showfinanceconts.addAll(data);
				withdrawaldapter = new IncomeAdapter(this,
						showfinanceconts);
				pullToRefresh.setAdapter(withdrawaldapter);
			} else {
				showfinanceconts.addAll(data);
				withdrawaldapter.notifyDataSetChanged();
			}
		}
	}

	private void SetUnderline() {
		// 设置下划线长度
		underlineWidth = ScreenSize.getwidthsize(MyPurse.this) / 3;
		android.view.ViewGroup.LayoutParams params = underline
				.getLayoutParams();
		params.width = underlineWidth;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		underline.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private void SetUnderlineposition(int position, int current) {

		// For example, going from tab 0 to tab 1 with width 360 slides the underline from 0 to 360
		// px, and fillAfter keeps it there.
		Animation animation = new TranslateAnimation(underlineWidth * current,
				underlineWidth * position, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
		underline.startAnimation(animation);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		cur_pn = 1;
		GetTransaction(REFRESH, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If the current tab has no adapter yet there is nothing to append to, so a pull up falls
		// back to reloading page 1.
		IncomeAdapter adapter = "收入".equals(TYPE) ? incomeadapter : withdrawaldapter;
		if (adapter == null) {
			onPullDownToRefresh(refreshView);
			return;
		}
		cur_pn++;
		GetTransaction(LOADMORE, cur_pn);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry pushed onto the activity manager in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
