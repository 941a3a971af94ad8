/*
 * Shows the member's address list. onCreate calls initview, which posts memberid to the list
 * endpoint. On res 1 the elements array is mapped to AddressEntity objects and a new
 * ShippingAddressAdapter is bound to the list. The add button opens AddAddressActivity for a
 * result, and onActivityResult reloads the list when that result code is 10000.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.adapter.ShippingAddressAdapter;
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 地址列表展示页面 
 */
public class ShippingAddress extends Activity {

	@ViewInject(R.id.listview)
	private MyListView listview = null;
	/**
	 * Replaced as a whole on each load; initdata wraps it in a fresh adapter instead of updating
	 * the old one.
	 */
	private ArrayList<AddressEntity> addressEntities;
	private ShippingAddressAdapter adapter;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/member/receiver/list.aspx"; // 地址获取列表

	@OnClick({ R.id.goback })
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.addaddress })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.addaddress: // 添加地址
			intent.setClass(ShippingAddress.this, AddAddressActivity.class);
			// onActivityResult tests the result code, not this request code, so the list reloads
			// only if AddAddressActivity finishes with result 10000.
			startActivityForResult(intent, 10000);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shippingaddress);
		ViewUtils.inject(ShippingAddress.this);
		SetState.setTranslucentStatus(ShippingAddress.this);
		APPCont.getInstance().getActivityManager()
				.pushActivity(ShippingAddress.this);
		// The list is fetched once on create; after that, only onActivityResult triggers a
		// refresh.
		initview();
	}

	private void initview() {
		GetAddressArray();
	}

	/*
	 * 获取地址列表
	 */
	private void GetAddressArray() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid); // 用户id

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The dialog shown here is closed at the start of both onFailure and
						// onSuccess.
						StaticData.ShowDialog(ShippingAddress.this, "请稍后...");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(ShippingAddress.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						Log.e("===", responseInfo.result);
						try {
							JSONObject JSON = new JSONObject(
									responseInfo.result);
							// Any res other than 1 leaves the current list unchanged and shows no
							// message.
							if (JSON.getInt("res") == 1) { // 已经获取成功
								String elements = JSON.getString("elements");
								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								// elements is read back as a string and parsed again before Gson
								// maps it. Gson builds an ArrayList for a List type, so the ArrayList
								// field can hold it.
								JsonArray arrjson = (JsonArray) parser
										.parse(elements);
								addressEntities = gson
										.fromJson(
												arrjson,
												new TypeToken<List<AddressEntity>>() {
												}.getType());
								initdata(); // 解析数据

							}
						} catch (Exception e) {
							// Any exception, including an elements value that is malformed or not
							// an array, is only logged, and the previous list stays.
							e.printStackTrace();
						}
					}
				});

	}

	private void initdata() {
		// A new adapter per load replaces the previous one wholesale.
		adapter = new ShippingAddressAdapter(ShippingAddress.this,
				addressEntities);
		listview.setAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return with any other result code, including a cancelled one, leaves the list as it
		// was.
		switch (resultCode) {
		case 10000: // 重新加载数据
			GetAddressArray();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager()
				.popActivity(ShippingAddress.this);
	}
}
