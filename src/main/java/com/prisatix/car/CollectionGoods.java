/*
 * Lists the goods the member has collected and opens a product's detail page on tap. onCreate
 * loads the layout and calls GetData, which posts the member id with type "2" to the collection
 * list service. The "elements" array in the reply is parsed into CollectionEntity objects, and
 * InitData binds them to the list. A click reads the tapped entity back through the list and
 * passes its id to ProductsForDetails.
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
import com.prisatix.car.adapter.CollectionGoodsAdapter;
import com.prisatix.car.entity.CollectionEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionGoods extends Activity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.listview)
	private ListView listview=null;
	/**
	 * Same endpoint as CollectionMerchants; the "type" parameter selects goods ("2") rather than
	 * shops ("1").
	 */
	private String url=StaticData.SERVER_ADDRESS+"/json/member/collection/list.aspx";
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
		setContentView(R.layout.collectiongoods);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetData();
		
	}
	private void GetData(){
		RequestParams params=new RequestParams();
		// Read from StaticData at the moment the request is built.
		params.addQueryStringParameter("memberid",StaticData.memberid );
        params.addQueryStringParameter("type", "2");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(CollectionGoods.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(CollectionGoods.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Dismissed before parsing, so the dialog closes even when the reply cannot be
				// read.
				StaticData.DissDialog();
				try {
					// The "res" field is not checked here; a reply without "elements" throws
					// JSONException, which is only logged, leaving the list empty with no message.
					JSONObject json=new JSONObject(arg0.result);
					String s=json.getString("elements");
					Gson gson=new Gson();
			    	JsonParser parser = new JsonParser();
			     	JsonArray  Jarray = parser.parse(s).getAsJsonArray();
			     	entities= gson.fromJson(Jarray, new TypeToken<List<CollectionEntity>>() {}.getType());
					 InitData();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/*
	 * 显示listview
	 */
	private void InitData(){
		CollectionGoodsAdapter adapter=new CollectionGoodsAdapter(this, entities);
		 listview.setAdapter(adapter);
		 // The click listener is attached only after data arrives, so there is nothing to tap
		 // before that.
		 listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is asked of the list, so the position maps through the adapter to a
		// CollectionEntity.
		CollectionEntity entity=(CollectionEntity) parent.getItemAtPosition(position);
		Intent intent=new Intent();
		intent.putExtra("id", entity.getId());
		intent.setClass(CollectionGoods.this, ProductsForDetails.class);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
