/*
 * Lists a member's finance records page by page between two chosen dates, with totals of cost and
 * income above the list. The pull-to-refresh list works in both directions and drives GetData:
 * pulling down reloads page 1 and replaces the rows, while pulling up asks for the next page and
 * appends it. Dates come from a dialog fragment that calls back GetDate, and DATETYPE tells it
 * which of the two fields to fill. cur_pn tracks the last page asked for and is stepped back when
 * a load-more request fails.
 */
package com.prisatix.car;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.adapter.DataAnalysisAdapter;
import com.prisatix.car.entity.Finance;
import com.prisatix.car.fragment.MyDialogFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析
 * 
 *
 */
public class DataAnalysis extends FragmentActivity implements MyDialogFragment.CallbackdataListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private DataAnalysisAdapter analysisadapter;
	private Finance finance;
	private ArrayList<Finance.financecont> showfinancecont=new ArrayList<Finance.financecont>();
	
	 /**
	  * Values for the Type argument of GetData: REFRESH replaces the shown rows and anything else
	  * appends; pull-up passes 1, the value of LOADMORE.
	  */
	 private static final int REFRESH = 0;
	 private static final int LOADMORE = 1;
	 /**
	  * Page number of the newest request, starting at 1; ps is the page size sent with every
	  * request.
	  */
	 private int cur_pn=1;
	 private int ps=15;
	 /**
	  * 1 means the next picked date goes to begindate, and 2 means it goes to enddate.
	  */
	 private int DATETYPE=1;
	@ViewInject(R.id.listview)
	private PullToRefreshListView pullToRefresh=null;
	private String url=StaticData.SERVER_ADDRESS+"/json/member/finance/list.aspx";
	@ViewInject(R.id.allcost)
	private TextView allcost=null;
	@ViewInject(R.id.allincome)
	private TextView allincome=null;
	@ViewInject(R.id.begindate)
	private TextView begindate=null;
	@ViewInject(R.id.enddate)
	private TextView enddate=null;
	
	@OnClick({
		R.id.goback,
		R.id.begindate,
		R.id.enddate
	})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.begindate:
			DATETYPE=1;
			ShowDataDialog();
			break;
		case R.id.enddate:
			DATETYPE=2;
			ShowDataDialog();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dataanalysis);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The first load asks for page 1 with the date fields as the layout shows them, which may
		// be empty.
		GetData(0,1);
	}
	private void GetData(final int Type,int pn){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("ps", String.valueOf(ps));
		params.addQueryStringParameter("pn", String.valueOf(pn));
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("begindate", begindate.getText().toString().trim());
		params.addQueryStringParameter("enddate", enddate.getText().toString().trim());
		params.addQueryStringParameter("type", "3");

		new HttpUtils().send(HttpRequest.HttpMethod.POST, url,params , new RequestCallBack<String>() {
			public void onStart() {
				StaticData.ShowDialog(DataAnalysis.this, "正在拼命的加载");
			}
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				pullToRefresh.onRefreshComplete();
				StaticData.Settoast(DataAnalysis.this,"请求失败");
				// A failed load-more undoes the increment from onPullUpToRefresh, so the next pull
				// asks for the same page again: if page 3 fails, cur_pn goes back to 2 and the
				// next pull-up asks for 3.
				if (Type!=REFRESH) {
					cur_pn--;
				}
			}
			public void onSuccess(ResponseInfo<String> res) {
				pullToRefresh.onRefreshComplete();
				StaticData.DissDialog();
					Gson gson=new Gson();
					finance=gson.fromJson(res.result, Finance.class);
					// res 1 means success; elements is a JSON array held in a string and is parsed
					// a second time into rows.
					if (finance.getRes()==1) {
						 JsonParser parser= new JsonParser();
						 JsonArray provincesArray=(JsonArray) parser.parse(finance.getElements());
						 ArrayList<Finance.financecont> financecontdata = gson.fromJson(provincesArray, new TypeToken<List<Finance.financecont>>() {}.getType());
						 Log.e("=-===", financecontdata.toString());
						 finance.setFinancecontarry(financecontdata);
						 InitData(financecontdata,Type);
					}else {
						if (Type!=REFRESH) {
							cur_pn--;
						}
						// Any other res shows the server's msg text as a toast.
						StaticData.Settoast(DataAnalysis.this, finance.getMsg()); 
					}
			}
		});		
	}
	private void InitData(ArrayList<Finance.financecont> data,int type){
		// Totals come from the newest response, so each loaded page replaces them.
		allcost.setText(finance.getAllcost());
		allincome.setText(finance.getAllincome());
		if (type==REFRESH) {
			showfinancecont.clear();
			showfinancecont.addAll(data);
			// A refresh builds a new adapter over the same showfinancecont list.
			analysisadapter=new DataAnalysisAdapter(this, showfinancecont);
			pullToRefresh.setAdapter(analysisadapter);
		}else {
			showfinancecont.addAll(data);
			// An append can arrive before any adapter exists, so one is created here;
			// notifyDataSetChanged then redraws with the added rows.
			if (analysisadapter == null) {
				analysisadapter=new DataAnalysisAdapter(this, showfinancecont);
				pullToRefresh.setAdapter(analysisadapter);
			}
			analysisadapter.notifyDataSetChanged();
		}
	}
	private void ShowDataDialog(){
		  MyDialogFragment mdf=new MyDialogFragment();
		  mdf.Setistener(this);
		  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		  ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		  mdf.show(ft, "df");
	}
	@Override
	public void GetDate(String date) {
		if (DATETYPE==1) {
			begindate.setText(date);
		}else {
			enddate.setText(date);
		}
		// Reloads from page 1 only once both dates are filled, so picking just one date leaves the
		// list as it is.
		if (!"".equals(begindate.getText().toString().trim()) && !"".equals(enddate.getText().toString().trim())) {
			cur_pn=1;
			GetData(0,1);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		cur_pn=1;
			GetData(0,cur_pn);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request is sent; the failure paths in GetData decrement it back.
		cur_pn++;
			GetData(1,cur_pn);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
