/*
 * Lists the member's vehicle-use records. onCreate sends a POST with the member id, "ps" 10000 and
 * "pn" 1. The reply's "elements" JSON array is read with Gson into SeekCarEntity objects, which
 * feed MyCarAdapter. Tapping a row opens SeekCargoDetails with that record's id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.prisatix.car.adapter.MyCarAdapter;
import com.prisatix.car.entity.SeekCarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用车列表
 */
public class MyCarActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Injected by ViewUtils.inject; the adapter and click listener are set only in initdata.
	 */
	@ViewInject(R.id.listview)
	private ListView listview = null;
	/**
	 * Built from StaticData.SERVER_ADDRESS when the instance is created.
	 */
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/usecar/list.aspx";
	/**
	 * Null until a reply arrives; both branches of onSuccess assign it before calling initdata.
	 */
	private ArrayList<SeekCarEntity> carEntities;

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
		setContentView(R.layout.mycaractivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		// Called after inject because the callbacks write into listview.
		GetData();
	}

	/**
	 * 获取用车列表数据
	 * */
	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("pn", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				url, params, new RequestCallBack<String>() {

					@Override
					public void onStart(){
						// Shown for the whole request and dismissed in both onFailure and
						// onSuccess.
						StaticData.ShowDialog(MyCarActivity.this, "正在拼命加载");
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						// On failure no adapter is set, so the list stays empty.
						StaticData.Settoast(MyCarActivity.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// A missing "elements" key throws JSONException and takes the
							// empty-list branch below.
							String elements = json.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							// The TypeToken carries the generic List type, which Gson needs in
							// order to build SeekCarEntity objects.
							carEntities = (ArrayList<SeekCarEntity>) gson
									.fromJson(provincesArray,
											new TypeToken<List<SeekCarEntity>>() {
											}.getType());
							// The adapter and click listener are attached once the reply is read;
							// a reply without readable data gets an empty list.
							initdata();
						} catch (JSONException e) {
							e.printStackTrace();
							// An empty list gives the adapter non-null data.
							carEntities = new ArrayList<SeekCarEntity>();
							initdata();
							StaticData.Settoast(MyCarActivity.this, "暂无数据");
						}
					}
				});
	}

	/**
	 * 初始化列表
	 */
	private void initdata() {
		MyCarAdapter adapter = new MyCarAdapter(this, carEntities);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/*
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item comes from the adapter backing the list, so it is the SeekCarEntity shown in
		// that row.
		SeekCarEntity item = (SeekCarEntity) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.setClass(this, SeekCargoDetails.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with pushActivity in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
