/*
 * Shows the cities under a province and lets the user either pick one or go down to its districts.
 * onCreate reads the province "name" and "id" extras, and GetCity posts the id as "fatherid" to
 * the area list service. When the reply's "res" is 1, the "elements" array is turned into
 * CityEntity objects and InitData binds them to the grid. A tap either ends the picker, when
 * StaticData.citylevel is 2, by storing the city in StaticData and clearing the activities
 * registered with AppApplication, or opens DistrictActivity for the tapped city. The activity
 * registers itself with AppApplication in initview and removes itself in onDestroy.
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

public class CityActivity extends Activity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.mygridview)
	private MyGridView mygridview=null;
	/**
	 * Province id from the intent, sent as "fatherid"; inside onItemClick the id parameter hides
	 * this field.
	 */
	private String id;
	private String name;
	private String url=StaticData.SERVER_ADDRESS+"/json/area/list.aspx";
	/**
	 * Null until a successful response is parsed.
	 */
	private ArrayList<CityEntity> cityentity;
	@ViewInject(R.id.provincename)
	private TextView provincename=null;
	private CityAdapter adapter;
	@OnClick({R.id.goback})
	private void OnClicks(View view){
		switch(view.getId()){
		case R.id.goback:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏    
		setContentView(R.layout.cityactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		initview();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void initview() {
		// Registering here is what lets AppApplication.clearActivity close this screen once a city
		// is finally picked.
		AppApplication.addActivity(this);
		Intent intent=getIntent();
		 name=intent.getStringExtra("name");
		 id=intent.getStringExtra("id");
		provincename.setText(name);
		GetCity();
	}
	/*
	 * 获取城市列表
	 */
	private void GetCity(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("fatherid", id);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The dialog is dismissed in both onFailure and onSuccess.
				StaticData.ShowDialog(CityActivity.this, "请稍后...");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				Toast.makeText(CityActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("城市列表", arg0.result);
				StaticData.DissDialog();
				try {
					String s;
					JSONObject json=new JSONObject(arg0.result);
					// Any other "res" value leaves the grid empty and shows no message.
					if(json.getInt("res")==1){
						s=json.getString("elements");
						Gson gson=new Gson();
				JsonParser parser = new JsonParser();
			     // getAsJsonArray throws if "elements" is not an array; the catch below turns that
			     // into the parse-failure toast.
			     JsonArray  Jarray = parser.parse(s).getAsJsonArray();
			     cityentity= gson.fromJson(Jarray, new TypeToken<List<CityEntity>>() {}.getType());		
					InitData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CityActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	/*
	 * 初始化显示
	 */
	private void InitData(){
		adapter=new CityAdapter(this, cityentity);
		mygridview.setAdapter(adapter);
		mygridview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CityEntity entity=adapter.getItem(position);
		Intent intent=new Intent();
		// Level 2 means the selection stops at city: the name goes into StaticData.city, and
		// isfinishcity marks the pick as done for other screens.
		if(StaticData.citylevel==2){
		StaticData.city=entity.getName();	
		StaticData.isfinishcity=true;
		AppApplication.clearActivity();
		}else{
			intent.setClass(CityActivity.this, DistrictActivity.class);
			// The label builds up the path, e.g. province "A" and city "B" give "A:B" for the
			// district screen.
			intent.putExtra("name", provincename.getText().toString()+":"+entity.getName());
			intent.putExtra("id", entity.getId());
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppApplication.removeActivity(this);
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
