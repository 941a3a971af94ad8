/*
 * Shows a brand list. onCreate sends a POST to list.aspx with sign 3 and level 2 and keeps a
 * loading dialog from StaticData up while the request runs. On success, the reply's elements array
 * becomes Brand objects shown through a BrandAdapter. The back button closes the screen, and the
 * activity is pushed onto and popped from the app's activity manager along with its lifecycle.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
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
import com.prisatix.car.adapter.BrandAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌选择
 * */
public class BrandActivity extends Activity {
	@ViewInject(R.id.listview)
	private ListView lv = null;
	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";// 接口
	private ArrayList<Brand> brands;

	@OnClick({R.id.goback})
	private void OnClicks(View view){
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
		setContentView(R.layout.brandactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Getdata();
	}

	/**
	 * 请求数据
	 * */
	private void Getdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign", "3");
		params.addQueryStringParameter("level", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Each outcome callback closes this dialog before anything else, so a
						// parse failure still leaves no dialog open.
						StaticData.ShowDialog(BrandActivity.this, "正在拼命加载");
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(BrandActivity.this, "请求失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							// The elements value is read as text and parsed again into a
							// JsonArray. A missing key, a non-array value or malformed JSON each
							// lands in the catch below, which shows the same failure toast as a
							// network error.
							JSONObject obj = new JSONObject(responseInfo.result);
							String elements = obj.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							brands = gson.fromJson(provincesArray,
									new TypeToken<List<Brand>>() {
									}.getType());
							initadapter();
						} catch (JSONException | ClassCastException | JsonParseException e) {
							e.printStackTrace();
							StaticData.Settoast(BrandActivity.this, "请求失败");
						}
					}
				});
	}

	/**
	 * 加载Adapter
	 * */
	private void initadapter() {
		// A new adapter is built from the whole list. brands is only assigned in onSuccess, so
		// this runs only after a successful parse.
		BrandAdapter adapter = new BrandAdapter(BrandActivity.this, brands);
		lv.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
