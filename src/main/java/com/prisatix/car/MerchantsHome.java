/*
 * Shows the shop owner's menu grid and opens the screen that matches the tapped cell, passing the
 * shop id under the key that screen reads. The promotion button opens ReleaseSecondsAndBulk with
 * the id. The shop-information cell first loads the shop's details and hands those over in place
 * of the id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MerchantsHomeAdapter;
import com.prisatix.car.entity.ShopDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 * 商家中心: the shop owner's menu for the shop passed as "id". The grid entries follow the order of
 * MerchantsHomeAdapter's names.
 */
public class MerchantsHome extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.gridview)
	private GridView gridview = null;
	private String shopid;
	private String detailurl = StaticData.SERVER_ADDRESS + "/json/shop/detail.aspx";

	@OnClick({ R.id.goback, R.id.promotion })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.promotion:// 秒杀和团购
			Intent intent = new Intent(this, ReleaseSecondsAndBulk.class);
			intent.putExtra("id", shopid);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchantshome);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// shopid comes from the "id" extra, and every screen opened from here receives it.
		shopid = getIntent().getStringExtra("id");
		gridview.setAdapter(new MerchantsHomeAdapter(this));
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The array is indexed by grid position, so its 13 entries must stay in the same order as
		// the adapter's cells. For example, position 0 opens MyPurse with "shopid", and position 4
		// goes through GetShopDetail.
		Class<?>[] screens = { MyPurse.class, MyShopOrder.class, GoodsManagement.class,
				ReleaseGoods.class, ShopInformation.class, ShopCommentsActivity.class,
				RecommendedFriend.class, ReleaseRescue.class, RescueManagement.class,
				ReleaseService.class, ServiceManagement.class, ApplicationMonopolyAty.class,
				PaymentManageAty.class };
		// ShopInformation needs the shop's details rather than its id, so they are fetched before
		// it opens.
		if (screens[position] == ShopInformation.class) {
			GetShopDetail();
			return;
		}
		Intent intent = new Intent(this, screens[position]);
		if (screens[position] == ShopCommentsActivity.class || screens[position] == ReleaseRescue.class) {
			// These read the shop as "id" (ReleaseRescue without "editor_id" releases a new rescue).
			intent.putExtra("id", shopid);
		} else {
			// All other screens read the shop under "shopid".
			intent.putExtra("shopid", shopid);
		}
		startActivity(intent);
	}

	/** ShopInformation shows and edits the shop it is handed. */
	private void GetShopDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", shopid);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The request sends both the shop id and the signed-in memberid.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, detailurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(MerchantsHome.this, "正在请求数据");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(MerchantsHome.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				// The whole reply is mapped onto ShopDetailEntity and passed to ShopInformation as
				// "SER_KEY".
				ShopDetailEntity entity = new Gson().fromJson(arg0.result, ShopDetailEntity.class);
				Intent intent = new Intent(MerchantsHome.this, ShopInformation.class);
				intent.putExtra("SER_KEY", entity);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
