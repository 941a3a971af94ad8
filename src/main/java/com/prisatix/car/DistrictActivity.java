/*
 * Lists the sub-areas of one region and records the user's pick. The region's name and id arrive
 * as intent extras, the id is posted as fatherid to the area list endpoint, and a res of 1 fills
 * the grid with the parsed elements. Tapping a sub-area writes province, city and district into
 * StaticData, sets isfinishcity and calls AppApplication.clearActivity. The activity registers
 * itself with both AppApplication and the APPCont activity manager and leaves both in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prisatix.car.adapter.CityAdapter;
import com.prisatix.car.entity.CityEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.AppApplication;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 城市所有区
 * 
 */
public class DistrictActivity extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.area)
	private TextView area = null;

	@ViewInject(R.id.mygridview)
	private MyGridView mygridview = null; // 区列表

	private CityAdapter adapter;

	/**
	 * Null until a successful reply arrives; InitData runs only then, so otherwise the grid stays
	 * empty.
	 */
	private ArrayList<CityEntity> cityentity;

	private String url = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";

	@OnClick({ R.id.goback })
	private void OnClicks(View view) {
		switch (view.getId()) {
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
		setContentView(R.layout.districtactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		initview();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private String name;
	private String id;

	private void initview() {
		// Registering here puts this screen in the list that clearActivity works on after a pick;
		// onDestroy removes it.
		AppApplication.addActivity(this);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		area.setText(name);
		id = intent.getStringExtra("id");
		GetCity();
	}

	/**
	 * 请求下级地区列表
	 */
	private void GetCity() {
		RequestParams params = new RequestParams();
		// The region id selects which sub-areas the server returns.
		params.addQueryStringParameter("fatherid", id);

		HttpUtils HttpUtil = new HttpUtils();
		HttpUtil.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(DistrictActivity.this, "请稍后...");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(DistrictActivity.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====", arg0.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							int res = json.getInt("res");
							// Only res 1 fills the grid. Other codes and parse errors leave it
							// empty and show a message.
							if (res == 1) {
								String elements = json.getString("elements");

								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								// elements is JSON array text inside the reply, so it needs a
								// second parse; the cast fails for non-array text and lands in the
								// catch below.
								JsonArray provincesArray = (JsonArray) parser
										.parse(elements);
								cityentity = gson
										.fromJson(
												provincesArray,
												new TypeToken<List<CityEntity>>() {
												}.getType());
								InitData();
							} else {
								Toast.makeText(DistrictActivity.this, "加载失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(DistrictActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void InitData() {
		adapter = new CityAdapter(DistrictActivity.this, cityentity);
		mygridview.setAdapter(adapter);
		// The click listener is attached only once data is shown, so no click can read an empty
		// adapter.
		mygridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		StaticData.isfinishcity = true;
		// name must have the form "province:city"; the part before the first colon is taken as the
		// province.
		StaticData.provincial = name.split(":")[0];

		// A first part containing 市 is a city in its own right and serves as both province and
		// city: "北京市:x" gives 北京市 twice, while "广东省:广州市" gives the city 广州市. Without a colon, the
		// else branch needs index 1 and throws.
		if (name.split(":")[0].contains("市")) {
			StaticData.city = name.split(":")[0];
		} else {
			StaticData.city = name.split(":")[1];
		} // 市

		// arg2 is the tapped position in the adapter, whose item name becomes the district.
		StaticData.district = adapter.getItem(arg2).getName();
		AppApplication.clearActivity();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initview and with the push in onCreate.
		AppApplication.removeActivity(this);
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
