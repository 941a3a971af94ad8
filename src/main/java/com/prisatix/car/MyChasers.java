/*
 * Shows the member's job list from the joblist endpoint in a pull-to-refresh list. onCreate
 * attaches the row click listener and sends a POST with "ps" 300, "pn" 1 and the member id. When
 * the reply's "res" is 1, its "elements" array is read with Gson into JoblistEntity objects and
 * put in MyChasersAdapter. Tapping a row opens JobDetails with that entry's id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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
import com.prisatix.car.adapter.MyChasersAdapter;
import com.prisatix.car.entity.JoblistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我追
 * 
 * @description 使用xutils
 * 
 */
public class MyChasers extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	/**
	 * Stays null unless a reply with "res" 1 arrives.
	 */
	private ArrayList<JoblistEntity> joblistEntities;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shopdrive/joblist.aspx";

	/**
	 * 监听事件
	 */
	@OnClick(R.id.goback)
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mychasers);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// The listener is attached before any data, but rows exist only once initdata has run.
		listview.setOnItemClickListener(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		
		getdata();// 获取数据
	}

	/**
	 * 初始化数据
	 * */
	private void initdata() {
		// A new adapter is built for each reply that passes the "res" check.
		MyChasersAdapter adapter = new MyChasersAdapter(this, joblistEntities);
		listview.setAdapter(adapter);
	}

	/**
	 * 获取返回的list
	 * */
	private void getdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ps", "300");
		params.addQueryStringParameter("pn", "1");
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg0) {
						// No dialog is opened for this request, so failure only shows a toast.
						StaticData.Settoast(MyChasers.this, "请求超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Logs the full reply at error level.
						Log.e("===", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// "elements" is read before "res", so a reply without it throws even
							// when "res" is not 1.
							String elements = json.getString("elements");
							int res = json.getInt("res");
							// Any other "res" value sets no adapter and shows no message.
							if (res == 1) {
								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								JsonArray provincesArray = (JsonArray) parser.parse(elements);
								joblistEntities = (ArrayList<JoblistEntity>) gson.fromJson(
										provincesArray,
										new TypeToken<List<JoblistEntity>>() {
										}.getType());
								initdata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item comes from the list's adapter, so it is the JoblistEntity shown at that
		// position.
		JoblistEntity entity = (JoblistEntity) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent();
		intent.setClass(this, JobDetails.class);
		intent.putExtra("id", entity.getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with pushActivity in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
