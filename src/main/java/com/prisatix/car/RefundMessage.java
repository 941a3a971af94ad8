/*
 * Shows the message thread for one order detail in a pull-to-refresh list. onCreate reads the ids,
 * status and merchant flag from the intent and calls onRefresh, which turns on the spinner and
 * calls GetData; every later swipe takes the same path. Each successful response replaces
 * msgListEntities and builds a new RefundMessageAdapter, which is also given detailsid, ismerach
 * and curstatus.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.RefundMessageAdapter;
import com.prisatix.car.entity.RefundMsgListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundMessage extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	@ViewInject(R.id.listview)
	private ListView listview=null;
	private String id;
	private String detailsid;
	private boolean ismerach;
	private String url=StaticData.SERVER_ADDRESS+"/json/system/messagelist.aspx";
	private ArrayList<RefundMsgListEntity> msgListEntities;
	@ViewInject(R.id.swiperefreshlayout)
	private SwipeRefreshLayout swiperefreshlayout = null;
	/**
	 * Passed to the adapter as received; RefundDetails sends it under the "status" key.
	 */
	private String curstatus;
	@OnClick({R.id.goback})
	private void OnClicks(View v) {
		
		
		switch (v.getId()) {
		
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refundmessage);
		ViewUtils.inject(RefundMessage.this);
		SetState.setTranslucentStatus(RefundMessage.this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// id is the order detail id from RefundDetails and becomes the orderdetailid query value;
		// detailsid is only passed to the adapter.
		id=getIntent().getStringExtra("id");
		detailsid=getIntent().getStringExtra("detailsid");
		swiperefreshlayout.setOnRefreshListener(this);
		// Starts the first load right away. ismerach and curstatus are read below but used only in
		// initdata, which runs from the response callback.
		onRefresh();
		ismerach=getIntent().getBooleanExtra("ismerach", false);
		curstatus=getIntent().getStringExtra("status");
	}
	private void GetData(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("orderdetailid",id);
		params.addQueryStringParameter("memberid",StaticData.memberid);
		// Sends the order detail id, StaticData.memberid and a fixed type value.
		params.addQueryStringParameter("type","926");
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Both outcomes turn the spinner off, so another pull can follow a failed one.
				swiperefreshlayout.setRefreshing(false);
				StaticData.Settoast(RefundMessage.this,"请求失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.e("====", info.result);
				// Cleared before parsing, so a JSONException below still leaves the spinner off
				// and the old list in place.
				swiperefreshlayout.setRefreshing(false);
				try {
					JSONObject json=new JSONObject(info.result);
					String elements=json.getString("elements");
					Gson gson=new Gson();
	                JsonParser parser = new JsonParser();
	                JsonArray  provincesArray = (JsonArray) parser.parse(elements);  
	                 msgListEntities = (ArrayList<RefundMsgListEntity>) gson.fromJson(provincesArray,  
	                       new TypeToken<List<RefundMsgListEntity>>(){}.getType());
	                initdata();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void initdata(){
		// A fresh adapter is built on every load, so a refresh shows only the latest response.
		RefundMessageAdapter adapter=new RefundMessageAdapter(RefundMessage.this, msgListEntities, detailsid,ismerach,curstatus);
		listview.setAdapter(adapter);
	}
	@Override
	public void onRefresh() {
		// Set here as well as by the swipe gesture, so the first load, started from onCreate, also
		// shows the spinner.
		swiperefreshlayout.setRefreshing(true);
		GetData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
