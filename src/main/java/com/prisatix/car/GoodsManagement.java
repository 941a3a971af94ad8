/*
 * Shows a shop's products in a list filtered by one of three tabs, fetching them from the server
 * with a POST to producturl. onCreate reads the shop id from the launching intent, sizes the tab
 * underline and loads the first tab. Each tab click moves the underline, swaps the status code and
 * reloads. The network callback parses the "elements" array into productEntities and rebuilds the
 * list adapter. Releasing a product opens ReleaseGoods for a result and reloads when it returns
 * data, and tapping an item with status "1" opens its detail screen.
 */
package com.prisatix.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.prisatix.car.adapter.GoodsManagementAdapter;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagement extends FragmentActivity implements IsGoBackFragment.CallbackdataListener,AdapterView.OnItemClickListener{

	@ViewInject(R.id.listview)
	private ListView listview = null;
	
	@ViewInject(R.id.suffix)
	private View suffix = null;
	
	/**
	 * Width of one tab in pixels, a third of the screen; the underline's offset is this times the
	 * tab index.
	 */
	private int space;
	/**
	 * Index of the selected tab (0, 1 or 2), read by SetTranslateAnimation as the animation start,
	 * so it is updated only after the animation begins.
	 */
	private int currentposition = 0;
	/**
	 * Status sent with each request: tab 0 sends "3", tab 1 "1" and tab 2 "0"; the default matches
	 * tab 0 being selected at start.
	 */
	private String status = "3";
	
	private String shopid;
	
	private ArrayList<ProductEntity> productEntities;
		
	private String producturl = new StringBuilder(StaticData.SERVER_ADDRESS).append("/json/product/list.aspx").toString();
		
	@OnClick({R.id.goback,R.id.release,R.id.all,R.id.sell,R.id.sale})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.release:
			Intent intent = new Intent();
			intent.setClass(this, ReleaseGoods.class);
			intent.putExtra("shopid", shopid);
			// Request code 0 is what onActivityResult checks before reloading the list.
			startActivityForResult(intent, 0);
			break;
		case R.id.all:
			// Clicking the tab already shown does nothing, so no duplicate request is made.
			if(currentposition!=0){
				// Called before currentposition changes, because the animation starts from the old
				// tab's offset.
				SetTranslateAnimation(0);
				currentposition = 0;
				status = "3";
				GetProduct();
			}				
			break;
		case R.id.sell:
			if(currentposition!=1){
				SetTranslateAnimation(1);
				currentposition = 1;
				status = "1";
				GetProduct();
			}	
			break;
		case R.id.sale:
			if(currentposition!=2){
				SetTranslateAnimation(2);
				currentposition = 2;
				status = "0";
				GetProduct();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsmanagement);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		
		listview.setOnItemClickListener(this);
		// Must run after ViewUtils.inject, since it resizes the injected suffix view.
		setspace();
		
		shopid = getIntent().getStringExtra("shopid");
		// shopid is read before this call because it goes into the query string.
		GetProduct();
	}
	
	private void GetProduct(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopid);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("pn", "1");
		params.addQueryStringParameter("type", "1");
		HttpUtils httputils = new HttpUtils();
		// The callback runs asynchronously; onStart shows a loading dialog that both onFailure and
		// onSuccess dismiss.
		httputils.send(HttpRequest.HttpMethod.POST, producturl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(GoodsManagement.this, "正在加载中");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(GoodsManagement.this, "加载失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("====", responseInfo.result);
				StaticData.DissDialog();
				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					// getString throws JSONException when "elements" is missing, which the catch
					// below absorbs, leaving the previous list on screen.
					String elements = jsonobj.getString("elements");
						
					Gson gson=new Gson();
					JsonParser parser = new JsonParser();
					JsonArray Array = (JsonArray)parser.parse(elements);
					// Gson maps each array element to a ProductEntity using the generic list type
					// captured by the TypeToken.
					productEntities = gson.fromJson(Array, new TypeToken<List<ProductEntity>>() {
					}.getType());
						
					// Every successful load replaces the adapter rather than updating the old one.
					initdata();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
		});
	}
	
	//计算偏移量
	public void SetTranslateAnimation(int position) {
		// Moves along x only, from the old tab to the new one; on a 1080-pixel screen space is
		// 360, so going from tab 0 to tab 2 animates 0 to 720, and fillAfter keeps the underline
		// at 720 after the 300 ms run.
		Animation animation = new TranslateAnimation(space*currentposition, space*position, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		suffix.startAnimation(animation);
	}
		
	//设置宽度
	private void setspace(){
		int screenWidth = ScreenSize.getwidthsize(this);
		// Integer division drops the remainder, so on a 1000-pixel screen each tab is 333 pixels.
		space = screenWidth / 3;
		// The underline is one tab wide and 2 dp tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(space,ScreenSize.dip2px(this, 2));
		suffix.setLayoutParams(layoutParams);
	}
	
	private void initdata(){
		GoodsManagementAdapter adapter = new GoodsManagementAdapter(this, productEntities,1);
		listview.setAdapter(adapter);
	}
	
	private void HintBack(){
		// Shows IsGoBackFragment as a dialog with this activity as its listener, so its answer
		// comes back through SetBack.
		IsGoBackFragment createNewFolderFragment = new IsGoBackFragment();
		createNewFolderFragment.Setistener(this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);  
		createNewFolderFragment.show(fragmentTransaction, "df");
	}
	
	@Override
	public void SetBack(int str) {
		// Only the value 1 closes the screen; any other value leaves it open.
		if (str==1) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A null result intent, such as after backing out of ReleaseGoods, skips the reload.
			if (data!=null) {
				GetProduct();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with pushActivity in onCreate so the app-wide activity stack drops this screen.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The product comes from the adapter at the clicked row; only products whose status is "1"
		// open ProductsForDetails, which receives the product id.
		ProductEntity bean = (ProductEntity)parent.getItemAtPosition(position);
		String statustype = bean.getStatus();
		if (TextUtils.equals("1", statustype)) {
			Intent intent = new Intent();
			intent.putExtra("id", bean.getId());
			intent.setClass(this, ProductsForDetails.class);
			startActivity(intent);
		}
	}
}
