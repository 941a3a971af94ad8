/*
 * Shows the logged-in member's shopping cart in a pull-to-refresh list and keeps the selected
 * total and the select-all box in step with item selection. When the user is logged in, initview
 * schedules a refresh; the refresh callback posts memberid to the cart endpoint and stores the
 * shop-level entries in shoppingcarEntities. GetProducts then parses each entry's nested product
 * JSON. The ShoppingCartAdapter gets mHandle so that selection changes can trigger a recalculation
 * of the total. A covering layout (mulch) with a tip and a button stands in for the list when the
 * user is not logged in or the cart is empty, and the button leads to login or to product
 * browsing, whose results start a reload.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.prisatix.car.adapter.ShoppingCartAdapter;
import com.prisatix.car.entity.ProductsCarEntity;
import com.prisatix.car.entity.ShoppingcarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车模块
 */
public class ThreeAcitivty extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * The injected views below stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.listview)
    private PullToRefreshListView listview = null;
    
	/**
	 * Holds shop-level entries, each with its own product list; selection flags exist at both
	 * levels, and the price, select-all and checkout checks read them.
	 */
	private ArrayList<ShoppingcarEntity> shoppingcarEntities;
	
	private ShoppingCartAdapter adapter;
	
	private String url = StaticData.SERVER_ADDRESS + "/json/member/shoppingcar/list.aspx";

	private PullToRefreshBase.Mode CurrentMode;
	
	 /**
	  * Request code for the login screen; onActivityResult treats it and 30000 the same way.
	  */
	 private static final int CALLBACKCODE = 0;
	 
	 private String Notlogged = "您还未登录，请先登录";
	 
	 private String emptyShopCar = "购物车还是空的，去选几件中意的商品";
	 
	 @ViewInject(R.id.tip)
	 private TextView tip = null;//购物车状态显示
	 
	 @ViewInject(R.id.button)
	 private Button button = null;
	 
	 @ViewInject(R.id.mulch)
	 private LinearLayout mulch = null;
	 
	 @ViewInject(R.id.payprice)
	 private TextView payprice = null;//支付价格
	 
	 @ViewInject(R.id.check)
	 private CheckBox check = null;//全选
	 
	 @ViewInject(R.id.foot_layout)
	 private LinearLayout foot_layout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.threeacitivty);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		ViewUtils.inject(this);
		initview();
	}
	
	@OnClick({R.id.settlement,R.id.button,R.id.check})
	private void OnClicks(View v)
	{
		switch (v.getId()) {
		case R.id.settlement://去结算
			// The whole cart list is passed on, selected and unselected entries alike, under the
			// key SER_KEY.
			if(IsExists())
			{
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();                 
				mBundle.putSerializable("SER_KEY", shoppingcarEntities);     
				intent.putExtras(mBundle); 
				intent.setClass(this, MakeSureOrder.class);
				startActivity(intent);
			}	
			else
			{
				Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
			}		
			break;
		case R.id.button://去登录或者开始购物?
			SetMulchJump();
			break;
		case R.id.check://全选
			SelestCheck();
			break;
		}
	}
	/**
	 * 购物车列表变化时重新计算金额
	 */
	private Handler mHandle =new Handler(){
		// what 1 only recomputes the total; what 2 also shows the empty-cart overlay. InitData
		// hands this handler to the adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CalculationsPrice();
				break;
			case 2:
				CalculationsPrice();
				mulch.setVisibility(View.VISIBLE);
				tip.setText(emptyShopCar);
				button.setText("开始购物");
				break;

			}
		};	
	};
	
	private void initview() {
		// An empty memberid means not logged in; the overlay then stays visible with the login
		// prompt. The refresh listeners are attached in both cases.
		if(!"".equals(StaticData.memberid))
		{
		    mulch.setVisibility(View.GONE);
		    GetData();
		}
		else
		{
			tip.setText(Notlogged);
			button.setText("去登录");
		}
		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
	}
	
	/**
	 * 打开自动获取数据
	 */
	private void GetData()
	{
		// After 500 ms, setRefreshing puts the list into its refreshing state, which calls
		// onRefresh, and onRefresh sends the cart request.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				listview.setRefreshing();
			}	
		}, 500);
	}
	
	
	/**
	 * 判断点击的时候是否需要跳页
	 */
	private void SetMulchJump()
	{
		Intent intent =new Intent();
		if("".equals(StaticData.memberid))
		{		
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, CALLBACKCODE);
		}
		else
		{
			intent.setClass(this, CommodityClassify.class);
			// 30000 is the request code for product browsing, and onActivityResult checks for it.
			startActivityForResult(intent, 30000);
		}
		
	}
	
	/**
	 * 查看购物清单
	 */
	private void HttpShopCarData()
	{
		RequestParams params = new RequestParams();
		// memberid goes as a query-string parameter even though the method is POST.
		params.addQueryStringParameter("memberid",StaticData.memberid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			//开始请求等待中
			@Override
			public void onStart() {
			   // The footer with the total and checkout stays hidden while loading and reappears
			   // in InitData only when the cart has entries.
			   foot_layout.setVisibility(View.GONE);
			}
			//请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				// Ends the pull animation and shows the overlay with whatever tip text it already
				// has.
				listview.onRefreshComplete();
				mulch.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {			
				try {			
					JSONObject jo =new JSONObject(responseInfo.result);
					// The res field is not checked here; a missing elements key throws
					// JSONException, which ends the refresh without showing data.
					String elements =  jo.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray Jarray = parser.parse(elements).getAsJsonArray();
					shoppingcarEntities = gson.fromJson(Jarray,
					new TypeToken<List<ShoppingcarEntity>>(){}.getType());
					InitData();
				} catch (JSONException e) {
					e.printStackTrace();
					listview.onRefreshComplete();
				}
				
			}
			
		});
		
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData()
	{ 	
		listview.onRefreshComplete();
		// This must run before the adapter is built, because the adapter and CalculationsPrice
		// read each entry's parsed product list.
		GetProducts(shoppingcarEntities);//获取每个购物车商品
		adapter = new ShoppingCartAdapter(this, shoppingcarEntities,mHandle);
		listview.setAdapter(adapter);
		// For an empty cart the overlay is shown again and the button switches to product
		// browsing.
		if(shoppingcarEntities.size()==0)    //如果购物车是空的
		{
			mulch.setVisibility(View.VISIBLE);
			tip.setText(emptyShopCar);
			button.setText("开始购物");
		}
		else
		{
		   foot_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 取得购物车里面的商品
	 * @param Products
	 */
	private void GetProducts(ArrayList<ShoppingcarEntity>Products)
	{		
		// Each entry's getProducts() value is a JSON array string, and the parsed list is stored
		// back on the same entry by index.
		for(int i=0;i<Products.size();i++)
		{
			ShoppingcarEntity shoppingcarEntity= Products.get(i);				
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonArray Jarray = parser.parse(shoppingcarEntity.getProducts()).getAsJsonArray();					
			ArrayList<ProductsCarEntity> products =gson.fromJson(Jarray,new TypeToken<List<ProductsCarEntity>>(){}.getType());
			shoppingcarEntities.get(i).setProductsarry(products);		
		}
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// The time of this refresh is shown as the last-updated label in the pull header.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( label );		
		HttpShopCarData();
	}

	@Override
	public void onLastItemVisible() {	
		
	}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		    // resultCode is ignored, so returning from login or from browsing always hides the
		    // overlay and reloads, even if the user backed out.
		    switch (requestCode) {
			case CALLBACKCODE://登录或者注册之后回调
				mulch.setVisibility(View.GONE);
			    GetData();
				break;
			case 30000://去选商品回来
				mulch.setVisibility(View.GONE);
			    GetData();	
				break;
			default:
				break;
			}
		}
	 
	 
	 @Override
	protected void onDestroy() {
	    super.onDestroy();
	    APPCont.getInstance().getActivityManager().popActivity(this);
	}  
	 
	 /**
	  * 计算金额用bigdecmal
	  */
	 private void CalculationsPrice()
	 {	
		// Adds price times buycount over every selected product across all entries; shop-level
		// flags do not affect the sum.
		BigDecimal SumPirce=new BigDecimal(0);
		//首先判断购物车里面有没有选中的商品
		for(int i=0;i<shoppingcarEntities.size();i++)
		{
			//判断有没有被选中		
			for(int j=0;j<shoppingcarEntities.get(i).getProductsarry().size();j++)
			{
				if(shoppingcarEntities.get(i).getProductsarry().get(j).isIsSelect())
				{		
					BigDecimal ProductPrice = new BigDecimal(shoppingcarEntities.get(i).getProductsarry().get(j).getPrice());
					BigDecimal Conut = new BigDecimal(shoppingcarEntities.get(i).getProductsarry().get(j).getBuycount());
					SumPirce = SumPirce.add(ProductPrice.multiply(Conut));
				}
			}	
		}
		// The scale is raised to at least 1 and never lowered: a sum of 25 shows as ￥25.0, 12.50
		// stays ￥12.50, and an empty selection shows ￥0.0.
		payprice.setText(String.format("￥%s",SumPirce.setScale(Math.max(1, SumPirce.scale())).toPlainString()));	 
		InitCheck();
		
	 }
	 
	 /**
	  * 判断复选框中还有没有被选中的
	  */
	 private void InitCheck()
	 {
		ArrayList<Boolean>ischeck = new ArrayList<Boolean>();
		for(int i=0;i<shoppingcarEntities.size();i++)
		{
			if(shoppingcarEntities.get(i).isIsselect())
			{
				ischeck.add(true);
			}
			else
			{
				ischeck.add(false);
			}	
		}
		// The select-all box is checked only when every shop entry is selected; with an empty cart
		// the list has no false, so the box ends up checked.
		check.setChecked(ischeck.contains(false)?false:true);
	 }
	 
	 /**
	  * 全选或者全不选
	  */
	 private void SelestCheck()
	 {
		for(int i=0;i<shoppingcarEntities.size();i++)
		{
			// The CheckBox has already toggled by the time its click arrives, so isChecked() is
			// the new state, and it is copied to every entry and product.
			shoppingcarEntities.get(i).setIsselect(check.isChecked());
			for(int j=0;j<shoppingcarEntities.get(i).getProductsarry().size();j++)
			{
				shoppingcarEntities.get(i).getProductsarry().get(j).setIsSelect(check.isChecked());
			}	
		}	
		// The adapter is refreshed before the total is recomputed, and CalculationsPrice then
		// resyncs the select-all box through InitCheck.
		adapter.notifyDataSetChanged();
		CalculationsPrice();
	 }
	 /**
	  * 判断选中状态是否存在
	  * @return
	  */
	 private boolean IsExists()
	 {
		 // Returns true as soon as any shop entry or any single product is selected, and false for
		 // an empty cart.
		 for(int i=0;i<shoppingcarEntities.size();i++)
			{		
			  if(shoppingcarEntities.get(i).isIsselect())return true;
			  for(int j=0;j<shoppingcarEntities.get(i).getProductsarry().size();j++)
			  {
				  if(shoppingcarEntities.get(i).getProductsarry().get(j).isIsSelect())return true;
			  }	
			}
		 return false;	
	 }

}
