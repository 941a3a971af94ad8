/*
 * Loads the list of areas from the server and shows it in a grid from which the user picks a
 * province or city. GetCity posts to the area-list endpoint, and on a response with res 1 it
 * parses the elements array into cityentity; InitData then binds it to the grid. On a tap,
 * onItemClick reads the shared StaticData.citylevel to decide whether to open CityActivity for the
 * next level or to write the choice into StaticData.city and StaticData.provincial. When a choice
 * is final it sets StaticData.isfinishcity and calls AppApplication.clearActivity(). The activity
 * is registered with two activity registries in onCreate and removed from both in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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

public class SwitchCity extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.mygridview)
	private MyGridView mygridview = null;

	private CityAdapter adapter;

	/**
	 * Stays null until a successful response is parsed, and it is the same list object the adapter
	 * shows, so inserting into it changes the grid contents.
	 */
	private ArrayList<CityEntity> cityentity;

	private String url = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switchcity);
		// Injection fills mygridview, which InitData uses later from the request callback, so it
		// has to run before GetCity starts the request.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// The activity is registered here and with AppApplication two lines below, and onDestroy
		// undoes both registrations.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetCity();	
		AppApplication.addActivity(this);
	}

	/**
	 * 获取城市列表
	 */
	private void GetCity() {
		HttpUtils http = new HttpUtils();
		// The request is a POST with no parameters, and the response body is taken as a String;
		// the callbacks below run one after another on the UI thread.
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			// 开始请求等待中
			@Override
			public void onStart() {
				StaticData.ShowDialog(SwitchCity.this,"请稍后...");
			}

			// 请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				Toast.makeText(SwitchCity.this, "请求超时", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("切换城市",responseInfo.result);
				StaticData.DissDialog();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int res = jo.getInt("res");
					// Any res other than 1 leaves the grid empty with no message. Parse errors show
					// a short message.
					if (res == 1) {
						// The elements value is read as a string and then parsed again as a JSON
						// array, so Gson maps each array object to one CityEntity.
						String elements = jo.getString("elements");
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(elements)
								.getAsJsonArray();
						cityentity = gson.fromJson(Jarray,
								new TypeToken<List<CityEntity>>() {
								}.getType());
						InitData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SwitchCity.this, "数据解析失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

		});
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {	
		//如果不限的话，就添加到首位
		if(StaticData.citylevel==1)
		{
			// This extra entry has only a name and no id, which is fine because the level-1 branch
			// of onItemClick reads only the name.
			CityEntity cityEntity = new CityEntity();
			cityEntity.setName("不限");
			// Index 0 puts the entry in the first grid cell, so every server entry moves down by
			// one position.
			cityentity.add(0, cityEntity);
		}
			
		adapter = new CityAdapter(this, cityentity);
		mygridview.setAdapter(adapter);
		mygridview.setOnItemClickListener(this);
	}

	/**
	 * 点击事件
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tap position maps straight to the adapter list, which includes the prepended entry
		// at level 1.
		CityEntity cityEntity = adapter.getItem(position);
		Intent intent = new Intent();
		//三级城市
		if(StaticData.citylevel==2)
		{
			// municipalities also writes StaticData as a side effect when it returns true, so the
			// else branch only has to mark the choice as finished.
			if(!municipalities(cityEntity.getName()))//判断直辖市
			{
				intent.setClass(this, CityActivity.class);
		        intent.putExtra("name", cityEntity.getName());
		        intent.putExtra("id", cityEntity.getId());   
		        startActivity(intent);  
		        return;
			}
			else
			{
			   StaticData.isfinishcity = true;
			   AppApplication.clearActivity();
			   return;
			}				
		}
		else if(StaticData.citylevel==1)
		{
			// At level 1 the chosen name, including the prepended entry, becomes both the city and
			// the province.
			StaticData.city = cityEntity.getName();
			StaticData.provincial = cityEntity.getName();
			StaticData.isfinishcity = true;
			AppApplication.clearActivity();	
			return;
		}
		else
		{
			// At any level other than 1 or 2, names containing either substring end the choice
			// here and set only the province, not StaticData.city; every other name opens
			// CityActivity with its name and id.
			if(cityEntity.getName().contains("台湾")||cityEntity.getName().contains("行政区"))
			{
				StaticData.provincial = cityEntity.getName();
				StaticData.isfinishcity = true;
				AppApplication.clearActivity();
				return;
			}
			intent.setClass(this, CityActivity.class);
	        intent.putExtra("name", cityEntity.getName());
	        intent.putExtra("id", cityEntity.getId());   
	        startActivity(intent);  
		}	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppApplication.removeActivity(this);
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
	/**
	 * Returns true for names that contain "市" or "行政区" and first stores that name as both city and
	 * province; for example, a name containing "市" sets both fields and returns true. Any other
	 * name returns false and leaves StaticData untouched.
	 */
	private boolean municipalities(String cityname)
	{
		if(cityname.contains("市"))
		{
			StaticData.city = cityname;
			StaticData.provincial = cityname;
		}else if(cityname.contains("行政区"))
		{
			StaticData.city = cityname;
			StaticData.provincial = cityname;
		}
		else
		{
			return false;
		}
		return true;
	}

	

}
