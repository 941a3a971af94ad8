/*
 * Fetches the current member's used cars from the server and lists them, opening a detail screen
 * when a row is tapped. onCreate injects views, registers with the activity manager and sends one
 * POST. The callback shows a loading dialog while the request runs. It then turns the "elements"
 * array of the reply into CarEntity objects held in cararry and hands them to MyUsedCarAdapter.
 * onDestroy unregisters the activity.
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
import com.prisatix.car.adapter.MyUsedCarAdapter;
import com.prisatix.car.entity.CarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二手车信息
 * 
 */
public class MyUsedCar extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.listviews)
	private ListView listview = null;

	/**
	 * Cars from the last successful reply. It is set only in onSuccess, just before Initdata reads
	 * it.
	 */
	private ArrayList<CarEntity> cararry;

	private String url = StaticData.SERVER_ADDRESS + "/json/car/list.aspx";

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

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myusedcar);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The fixed values 10000 and 1 are sent as ps and pn with every request.
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("pn", "1");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(MyUsedCar.this, "正在拼命的加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The dialog opened in onStart is closed on both failure and success before
				// anything else runs.
				StaticData.DissDialog();
				StaticData.Settoast(MyUsedCar.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				StaticData.DissDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);

					// A missing "elements" key throws JSONException, which shows the failure message;
					// the list then gets no adapter and stays empty. The value must hold a JSON array
					// for the cast below.
					String elements = json.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// The elements string holds raw JSON text, so Gson parses it a second time.
					// The TypeToken gives Gson the generic list type that a plain class literal
					// cannot carry.
					JsonArray provincesArray = (JsonArray) parser.parse(elements);
					cararry = gson.fromJson(provincesArray, new TypeToken<List<CarEntity>>() {
					}.getType());
					Initdata();
				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(MyUsedCar.this, "请求失败");
				}
			}
		});
	}

	/**
	 * A new adapter is built on each call. The item listener is set here, so taps only work once
	 * data has arrived.
	 */
	private void Initdata() {
		MyUsedCarAdapter myusedcaradapter = new MyUsedCarAdapter(MyUsedCar.this, cararry);
		listview.setAdapter(myusedcaradapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row's CarEntity comes back from the adapter by position. Only its id is passed to
		// UsedCarDetails, under the key "id".
		CarEntity carentity = ((CarEntity) arg0.getItemAtPosition(arg2));
		Intent intent = new Intent();
		intent.setClass(this, UsedCarDetails.class);
		intent.putExtra("id", carentity.getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
