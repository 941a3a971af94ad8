/*
 * Shows the current member's rescue records in a list. On creation the screen registers itself
 * with the app's activity stack and posts one request for the member's records. When the JSON
 * reply arrives, its elements array is turned into RescueListEntity objects and bound to the list
 * through RescueManagementAdapter. The adapter is built only after a successful parse. The back
 * button finishes the screen, and onDestroy removes it from the activity stack again.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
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
import com.prisatix.car.adapter.RescueManagementAdapter;
import com.prisatix.car.entity.RescueListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RescueManagement extends Activity{

	@ViewInject(R.id.lsitview)
	private ListView lsitview = null;
	/**
	 * Filled only in onSuccess from the parsed reply, so it stays null until a request succeeds.
	 */
	private ArrayList<RescueListEntity> rescueListEntities;
	private String url = StaticData.SERVER_ADDRESS + "/json/rescue/list.aspx";
	@OnClick({ R.id.goback })
	private void OnClicks(View v){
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
		setContentView(R.layout.rescuemanagement);
		// Injection must follow setContentView, because it binds lsitview and the click handler to
		// views in that layout.
		ViewUtils.inject(this);
		// Paired with popActivity in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this);

		Getdata();
	}
	@SuppressWarnings("deprecation")
	private void Getdata() {
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// Page size 10000 with page 1 asks for the whole list in one page, so this screen does no
		// paging.
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("pn", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The dialog opened here is closed in both onFailure and onSuccess.
				StaticData.ShowDialog(RescueManagement.this, "正在拼命加载");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(RescueManagement.this, "请求失败");

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				StaticData.DissDialog();
				Log.e("===", response.result);
				try {
					JSONObject object=new JSONObject(response.result);
					// The elements value is read as text and parsed again as a JSON array; a
					// missing elements key throws JSONException and leads to the failure toast.
					String elements = object.getString("elements");
					Gson gson = new Gson(); // 实例化GSON对象
					//解析该字符串   得到每一个JsonObject
					JsonParser parsernew = new JsonParser();
					JsonArray array = (JsonArray) parsernew.parse(elements);

					// The anonymous TypeToken subclass keeps the generic element type at runtime,
					// so Gson builds RescueListEntity objects rather than plain maps.
					rescueListEntities=(ArrayList<RescueListEntity>) 
							gson.fromJson(array,new TypeToken<List<RescueListEntity>>(){}.getType());
					InitData();

				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(RescueManagement.this, "请求失败");
				}
			}});	
	}
	
	private void InitData(){
		RescueManagementAdapter  rescueManagementAdapter=new RescueManagementAdapter(this, rescueListEntities);
		lsitview.setAdapter(rescueManagementAdapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
