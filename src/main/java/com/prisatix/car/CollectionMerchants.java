/*
 * Lists the shops the member has collected and opens a shop's detail page on tap. initview
 * attaches the click listener and calls GetcollectionShop, which posts the member id with type "1"
 * to the collection list service. The "elements" array of the reply is parsed into
 * CollectionEntity objects, and InitData binds them to the pull-to-refresh list. A tap passes the
 * entity's id to BusinessDetails as "shopid".
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.CollectionMerchantsAdapter;
import com.prisatix.car.entity.CollectionEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMerchants extends Activity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview=null;
	private String url=StaticData.SERVER_ADDRESS+"/json/member/collection/list.aspx";
	/**
	 * Null until a reply parses; InitData hands this list to the adapter.
	 */
	private ArrayList<CollectionEntity> entities;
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
		setContentView(R.layout.collectionmerchants);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}
	private void initview(){
		// Set before any data exists; taps can reach it only after InitData has given the list an
		// adapter.
		listview.setOnItemClickListener(this);
		GetcollectionShop();
	}
	private void GetcollectionShop(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("memberid",StaticData.memberid );
        // "1" requests shops, while CollectionGoods sends "2" to the same URL.
        params.addQueryStringParameter("type", "1");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Shown when the request starts and dismissed first thing in both callbacks.
				StaticData.ShowDialog(CollectionMerchants.this, "正在加载中");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(CollectionMerchants.this, "请求失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {
					// The "res" field is not checked; the three kinds of parse error caught below
					// are only logged, so the list stays empty and the user sees no message.
					JSONObject json=new JSONObject(arg0.result);
					String s=json.getString("elements");
			    	Gson gson=new Gson();
			    	JsonParser parser = new JsonParser();
			     	JsonArray  Jarray = parser.parse(s).getAsJsonArray();
			     	entities= gson.fromJson(Jarray, new TypeToken<List<CollectionEntity>>() {}.getType());
					 InitData();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/*
	 * 显示收藏的商家
	 */
	private void InitData(){
		CollectionMerchantsAdapter adapter=new CollectionMerchantsAdapter(this, entities);
		listview.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entity is read through the list rather than from entities, so the list view itself
		// resolves the position.
		CollectionEntity entity=(CollectionEntity) parent.getItemAtPosition(position);
		Intent intent=new Intent();
		intent.putExtra("shopid", entity.getId());
		// The id is passed under "shopid" here, where CollectionGoods uses "id".
		intent.setClass(CollectionMerchants.this, BusinessDetails.class);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
