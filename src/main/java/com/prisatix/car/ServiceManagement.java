/*
 * Lists a shop's service products from the server and lets the user filter them with three tabs,
 * open a product's details, or launch the release screen. A tab click animates the underline
 * indicator, stores the new tab in currentposition, sets the status filter and fetches again.
 * GetProduct's callback then replaces productEntities and rebuilds the list adapter. The shop id
 * comes from the launching intent and is sent with every request. The activity registers with the
 * app's activity manager on create and removes itself on destroy.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 服务管理
 */
public class ServiceManagement extends FragmentActivity implements
		IsGoBackFragment.CallbackdataListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private ListView listview = null;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.suffix)
	private View suffix = null;
	@ViewInject(R.id.release)
	private Button release;
	/**
	 * Index of the selected tab, from 0 to 2. It is the start point of the next indicator
	 * animation, so it must still hold the old tab when SetTranslateAnimation runs.
	 */
	private int currentposition = 0;
	/**
	 * Width of one tab in pixels, set by setspace before any tab click can animate the indicator.
	 */
	private int space;
	private String shopid;
	/**
	 * Status filter sent with every product request; "3" matches the initial tab 0, so the first
	 * load in onCreate uses the filter of the highlighted tab.
	 */
	private String status="3";
	private ArrayList<ProductEntity> productEntities;
	private String producturl = StaticData.SERVER_ADDRESS
			+ "/json/product/list.aspx";
	@OnClick({ R.id.goback, R.id.all, R.id.sell, R.id.sale,R.id.release })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.release://发布服务
			Intent intent=new Intent();
			intent.setClass(ServiceManagement.this, ReleaseService.class);
			// Request code 0 is the one onActivityResult checks before reloading the list.
			startActivityForResult(intent, 0);
			break;
		case R.id.all:
			// Clicking the tab that is already selected does nothing, so no repeated animation or
			// request is made.
			if (currentposition != 0) {
				// The animation is started before currentposition changes because it reads the old
				// value as its start offset.
				SetTranslateAnimation(0);
				currentposition = 0;
				status="3";
				GetProduct();		
			}
			break;
		case R.id.sell:
			if (currentposition != 1) {
				SetTranslateAnimation(1);
				currentposition = 1;
				status="1";
				GetProduct();		
			}
			break;
		case R.id.sale:
			if (currentposition != 2) {
				SetTranslateAnimation(2);
				currentposition = 2;
				status="0";
				GetProduct();	
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsmanagement);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		title.setText("服务管理");
		listview.setOnItemClickListener(this);
		// Sizes the indicator before the first load and before any tab can be clicked.
		setspace();
		// Must be read before GetProduct, whose request includes shopid.
		shopid = getIntent().getStringExtra("shopid");
		GetProduct();
		release.setText("发布服务");
	}

	
	
	/** 
	 * 获取产品 
	*/
	private void GetProduct() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopid);
		params.addQueryStringParameter("status", status);
		// ps and pn are fixed, so only shopid and status change between requests.
		params.addQueryStringParameter("ps", "10000");
		params.addQueryStringParameter("pn", "1");
		params.addQueryStringParameter("type", "2");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, producturl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The loading dialog opened here is closed in both onFailure and
						// onSuccess.
						StaticData.ShowDialog(ServiceManagement.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ServiceManagement.this, "加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.e("====", result.result);
						StaticData.DissDialog();
						try {
							// The response must be a JSON object whose "elements" member holds the
							// product array as text. That text is parsed again with Gson's parser
							// into a list of ProductEntity.
							JSONObject obj = new JSONObject(result.result);
							String elements = obj.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							productEntities=gson.fromJson(provincesArray, new TypeToken<List<ProductEntity>>(){}.getType());
							// A new adapter is set after each successful load, so the list shows
							// only the latest result for the current status.
							initdata();			
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置Tab切换线条动画
	 * 
	 * @param postion
	 *            当前点击的位置
	 */
	public void SetTranslateAnimation(int postion) {
		// Moves the indicator from the old tab's offset to the new one. On a screen 1080 pixels
		// wide, space is 360, so going from tab 0 to tab 2 animates from 0 to 720 pixels.
		Animation mTransAnimation = new TranslateAnimation(space
				* currentposition, space * postion, 0, 0);
		mTransAnimation.setDuration(300);
		// Keeps the indicator at the end offset after the 300 ms animation, because the view's
		// layout position itself never changes.
		mTransAnimation.setFillAfter(true);
		suffix.startAnimation(mTransAnimation);
	}

	/**
	 * 设置移动距离
	 */
	private void setspace() {
		// Integer division across the three tabs: 1080 / 3 = 360, so the indicator is that wide
		// and 2 dp high.
		space = ScreenSize.getwidthsize(this) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space,
				ScreenSize.dip2px(this, 2));
		suffix.setLayoutParams(params);
	}

	private void initdata() {
		GoodsManagementAdapter adapter=new GoodsManagementAdapter(this, productEntities,2);
		listview.setAdapter(adapter);
	}
	/**
	 * 提示是否返回
	 */
	private void HintBack() {
		// Shows a confirmation dialog and registers this activity as its listener; the answer
		// arrives in SetBack.
		IsGoBackFragment fragment = new IsGoBackFragment();
		fragment.Setistener(this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragment.show(transaction, "df");
	}

	@Override
	public void SetBack(int type) {
		// Only type 1 closes the screen; any other value leaves it open.
		if (type == 1) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// When the returned intent is null, the reload is skipped.
			if (data!=null) {
				GetProduct();
			}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long id) {
		// Opens details only for products whose status is "1"; tapping any other item does
		// nothing.
		ProductEntity entity=(ProductEntity) parent.getItemAtPosition(arg2);
		String statustype=entity.getStatus();
		if (TextUtils.equals("1", statustype)) {
			Intent intent=new Intent();
			intent.putExtra("id", entity.getId());
			intent.setClass(this, ProductsForDetails.class);
			startActivity(intent);
		}

	}
	

}
