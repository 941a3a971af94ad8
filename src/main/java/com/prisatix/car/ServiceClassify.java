/*
 * Fetches service categories from the category endpoint, shows them one per row, and returns the
 * tapped one to the caller. The request is sent from onCreate, and on success the "elements" array
 * is mapped into ServiceEntity objects and given to ServiceClassifyAdapter. A tap puts the
 * category's name and id in the result intent with RESULT_OK and closes the activity. On failure
 * the list stays empty and a toast is shown.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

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
import com.prisatix.car.adapter.ServiceClassifyAdapter;
import com.prisatix.car.entity.ServiceEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClassify extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Despite its name this is a GridView; onCreate sets it to one column so it reads as a list.
	 */
	@ViewInject(R.id.listview)
	private GridView listview = null;
	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	/**
	 * Null until a successful response; SetCateData is only called right after it is assigned.
	 */
	private ArrayList<ServiceEntity> entities;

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
		setContentView(R.layout.activity_serviceclassify);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetServiceType();
		listview.setNumColumns(1);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取服务分类类别
	 */
	private void GetServiceType() {
		RequestParams params = new RequestParams();
		// 2表示获取服务类别
		params.addQueryStringParameter("sign", "2");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,

		new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// The dialog opened here is dismissed first on both the failure and success
					// paths.
					StaticData.ShowDialog(ServiceClassify.this, "数据加载");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(ServiceClassify.this, "请求失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					StaticData.DissDialog();
					try {
						// Takes the "elements" array with org.json, then serializes it again for
						// Gson to map into ServiceEntity. If the key is missing, a JSONException
						// is caught: the dialog is already dismissed, a toast appears, and the
						// list stays empty.
						JSONObject json = new JSONObject(arg0.result);
						JSONArray array = json.getJSONArray("elements");
						String list_json = array.toString();
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray provincesArray = (JsonArray) parser
								.parse(list_json);
						// Gson builds an ArrayList for a List type by default, which is what
						// allows the assignment to the ArrayList field.
						entities = gson.fromJson(provincesArray,
								new TypeToken<List<ServiceEntity>>() {
								}.getType());
						SetCateData();
					} catch (JSONException e) {
						e.printStackTrace();
						StaticData.Settoast(ServiceClassify.this, "请求失败");
					}
				}
			});
	}

	/**
	 * 获取类型返回数据，显示初每个根目录下面的项目
	 */
	private void SetCateData() {
		ServiceClassifyAdapter adapter = new ServiceClassifyAdapter(
				ServiceClassify.this, entities);
		listview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The adapter item at the tapped row is cast back to the ServiceEntity it was built from.
		ServiceEntity entity = (ServiceEntity) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent();
		intent.putExtra("classifyname", entity.getName());
		intent.putExtra("classifyid", entity.getId());
		// The caller receives "classifyname" and "classifyid" in its result callback.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate pushed.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
