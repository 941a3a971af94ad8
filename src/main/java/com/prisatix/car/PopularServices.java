/*
 * Fetches a list of service icons for the id passed in the intent and shows them in a grid.
 * Tapping an icon opens its link with ACTION_VIEW. GetData posts fid to the icon-list endpoint and
 * shows a progress dialog at start, which is closed on both success and failure. On success the
 * "elements" JSON array is turned into IconEntity objects with Gson. The adapter is only created
 * once that parse succeeds, and onItemClick reads its items.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.easemob.chatuidemo.adapter.PopularServicesAdapter;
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
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularServices extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Built once from the shared server address when the activity instance is created.
	 */
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/home/iconlist.aspx";
	@ViewInject(R.id.gridview)
	private GridView gridview;

	private PopularServicesAdapter adapter;
	private String fid;

	@OnClick({ R.id.goback })
	private void OnClick(View v) {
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
		setContentView(R.layout.popularservices);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		fid = getIntent().getStringExtra("id");
		APPCont.getInstance().getActivityManager().pushActivity(this);
		gridview.setOnItemClickListener(this);
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// fid goes in the query string even though the request is a POST. If the "id" extra is
		// absent, fid is null.
		params.addQueryStringParameter("fid", fid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(PopularServices.this, "正在获取数据");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(PopularServices.this,
								"加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("热门", responseInfo.result);
						// Closing the dialog before parsing means it also goes away when parsing
						// throws.
						StaticData.DissDialog();
						try {
							JSONObject obj = new JSONObject(
									responseInfo.result);
							// A response without "elements" throws JSONException. That is caught
							// below, the grid is left without an adapter, and only the stack trace
							// is printed.
							String elements = obj.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							// The TypeToken carries the generic List<IconEntity> type, so Gson
							// builds IconEntity objects rather than untyped maps.
							ArrayList<IconEntity> icons = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<IconEntity>>() {
											}.getType());
							adapter = new PopularServicesAdapter(
									icons, PopularServices.this);
							gridview.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The link string becomes a Uri, and ACTION_VIEW lets the system pick a handler, such as a
		// browser for an http link.
		Uri uri = Uri.parse(adapter.getItem(position).getLinkurl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from the activity manager it was pushed onto in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
