/*
 * Shows the return list for the member in StaticData.memberid. onCreate binds the views and
 * registers the activity with the app's activity manager, then starts GetRefundData. GetRefundData
 * flattens the response from shops into products and hands them to RefundAdapter. The adapter also
 * receives mHandle, and item actions come back through it as messages that open the logistics
 * screen or a tracking page in another app. A result from the logistics screen reloads the list,
 * and onDestroy pops the activity that onCreate pushed.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.prisatix.car.adapter.RefundAdapter;
import com.prisatix.car.entity.RefundGoodsEntity;
import com.prisatix.car.entity.RefundGoodsShop;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends Activity{

	@ViewInject(R.id.listview)
	private ListView listview=null;
	private String url=StaticData.SERVER_ADDRESS+"/json/productreturn/list.aspx";
	private RefundAdapter adapter;
	@OnClick({R.id.goback})
	private void OnClicks(View v) {
		
		
		switch (v.getId()) {
		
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
		setContentView(R.layout.refundactivity);
		// Must run after setContentView so that listview and the @OnClick handler are bound;
		// otherwise InitData would set an adapter on a null listview.
		ViewUtils.inject(RefundActivity.this);
		SetState.setTranslucentStatus(RefundActivity.this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}
	private void initview(){
		GetRefundData();
		
	}
	/**
	 * Each call fetches the whole list again and replaces the adapter instead of appending to it.
	 * It is called once from initview and again from onActivityResult.
	 */
	private void GetRefundData(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("memberid",StaticData.memberid);
		// The "ps" and "pn" values are fixed, so every call sends the same query for the current
		// member.
		params.addQueryStringParameter("ps","10000");
		params.addQueryStringParameter("pn","1");
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(RefundActivity.this, "正在加载数据");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(RefundActivity.this, "请求失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.e("====", info.result);
				// The dialog is dismissed before parsing, so it closes even when the body fails to
				// parse.
				StaticData.DissDialog();
				try {
					ArrayList<RefundGoodsEntity> iterator=new ArrayList<RefundGoodsEntity>();
					JSONObject json=new JSONObject(info.result);
					// The body must have an "elements" key whose text parses as a JSON array of
					// shops; a missing key throws JSONException, which is caught below and leaves
					// the current list on screen.
					String elements=json.getString("elements");
					Log.e("==", elements);
					Gson gson=new Gson();
	                JsonParser parser = new JsonParser();
	                JsonArray  provincesArray = (JsonArray) parser.parse(elements);  
	                ArrayList<RefundGoodsShop> list = (ArrayList<RefundGoodsShop>) gson.fromJson(provincesArray,  
	                       new TypeToken<List<RefundGoodsShop>>(){}.getType());
	                // flatten every shop's products into one list, tagging each with its shop's name and logo
	                for (int i = 0; i < list.size(); i++) {
	                	// Each shop's products field is itself JSON array text, so it is parsed a
	                	// second time. For example, two shops with 2 and 3 products give iterator
	                	// five entities, each carrying its own shop's name and logo.
	                	String products=list.get(i).getProducts();
	                	 JsonArray  provincesArray1 = (JsonArray) parser.parse(products);  
	                	 ArrayList<RefundGoodsEntity> list1 = (ArrayList<RefundGoodsEntity>) gson.fromJson(provincesArray1,  
	                		       new TypeToken<List<RefundGoodsEntity>>(){}.getType());
	                	 for (int j = 0; j < list1.size(); j++) {
							RefundGoodsEntity entity1=list1.get(j);
							entity1.setShopname(list.get(i).getShopname());
							entity1.setShoplogo(list.get(i).getShoplogo());
						}
	                	 
	                	 iterator.addAll(list1);
					}
	                InitData(iterator);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * RefundAdapter is given this handler in InitData. The message's what selects the action, and
	 * obj or arg1 carries its data.
	 */
	private Handler mHandle=new Handler(){
		public void handleMessage(Message msg) {
			Intent intent=new Intent();
			String orderno=null;
			switch (msg.what) {
			// obj holds the order detail id. The logistics screen is started with request code 1,
			// which onActivityResult matches.
			case 1:
				orderno=(String) msg.obj;
				intent.setClass(RefundActivity.this, LogisticsInformation.class);
				intent.putExtra("orderdetailid", orderno);
				startActivityForResult(intent, 1);
				break;

			case 2:
				// arg1 is a position in the adapter currently set on the list, so it must be read
				// against that same adapter.
				int position = msg.arg1;
				RefundGoodsEntity entity=adapter.getItem(position);
				intent.setAction("android.intent.action.VIEW"); 
		    	// The item's code and number become the type and postid query values, e.g. code
		    	// "abc" and number "123" append ?type=abc&postid=123. The URL is then opened
		    	// through a VIEW intent.
		    	StringBuilder aString=new StringBuilder("http://m.kuaidi100.com/index_all.html");
		        aString.append("?")
		        .append("type=").append(entity.getCode())
		        .append("&postid=").append(entity.getNumber());
		    	Uri content_url =Uri.parse(aString.toString().trim()); 
		    	intent.setData(content_url);
		    	startActivity(intent); 
					
				
				break;
				
			default:
				break;
			}
		}
	};
	
	private void InitData(ArrayList<RefundGoodsEntity> iterator){
		// A fresh adapter is built on each load, and mHandle goes with it so its item actions can
		// reach the handler above.
		adapter=new RefundAdapter(RefundActivity.this, iterator, 1, mHandle);
		listview.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 1:
			// Only a result delivered with a non-null intent triggers a reload; without one the
			// list stays as it was.
			if(data!=null){
				GetRefundData();
			}
			
			break;

		default:
			break;
		}
	}
	
}
