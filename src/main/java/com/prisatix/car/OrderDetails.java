/*
 * Loads one order, maps the reply onto OrderDetailEntity, and then redraws the views, the goods
 * list and the status controls from it in InitData. GetData is the only reload path: onCreate, a
 * confirmed receipt and a finished review all call it. onItemClick reads the last loaded
 * detailEntity, so taps follow the status shown.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.prisatix.car.adapter.OrderDetailsAdapter;
import com.prisatix.car.entity.OrderDetailEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 (buyer): the order "id" with its goods, receiver and total. A shipped order (status 3)
 * can be confirmed as received; the goods of a received order (status 4) can be reviewed. Any
 * change sets RESULT_OK so the order list reloads.
 */
public class OrderDetails extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.ordernumber)
	private TextView ordernumber = null;
	@ViewInject(R.id.orderdate)
	private TextView orderdate = null;
	@ViewInject(R.id.receiver)
	private TextView receiver = null;
	@ViewInject(R.id.price)
	private TextView price = null;
	@ViewInject(R.id.list)
	private ListView list = null;
	@ViewInject(R.id.confirm)
	private View confirm = null;
	@ViewInject(R.id.evaluate)
	private View evaluate = null;

	private String detailurl = StaticData.SERVER_ADDRESS + "/json/order/detail.aspx";
	private String receiveurl = StaticData.SERVER_ADDRESS + "/json/order/receive.aspx";
	private String id;
	private OrderDetailEntity detailEntity;

	@OnClick({ R.id.goback, R.id.confirm })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.confirm:// 确认收货
			ConfirmReceipt();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdetails);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		id = getIntent().getStringExtra("id");
		list.setOnItemClickListener(this);
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, detailurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(OrderDetails.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(OrderDetails.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				// The reply replaces detailEntity whole, and InitData redraws everything from it.
				detailEntity = new Gson().fromJson(arg0.result, OrderDetailEntity.class);
				InitData();
			}
		});
	}

	private void InitData() {
		ordernumber.setText(detailEntity.getOrdernumber());
		orderdate.setText(detailEntity.getOrderdate());
		// "name_mobile_address"
		receiver.setText(detailEntity.getReceiver().replace("_", " "));
		price.setText("￥" + detailEntity.getPrice());
		// elements is a JSON array held in a string.
		JsonArray array = (JsonArray) new JsonParser().parse(detailEntity.getElements());
		ArrayList<OrderGoodsEntity> entities = new Gson().fromJson(array,
				new TypeToken<List<OrderGoodsEntity>>() {
				}.getType());
		// The parsed goods are kept on the entity so onItemClick can find a line by its position.
		detailEntity.setOrderGoodsEntity(entities);
		list.setAdapter(new OrderDetailsAdapter(this, entities, detailEntity.getStatus()));
		// At most one of the two controls shows, and statuses other than "3" and "4" hide both.
		confirm.setVisibility("3".equals(detailEntity.getStatus()) ? View.VISIBLE : View.GONE);
		evaluate.setVisibility("4".equals(detailEntity.getStatus()) ? View.VISIBLE : View.GONE);
	}

	/** The buyer has the goods of a shipped order. */
	private void ConfirmReceipt() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, receiveurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(OrderDetails.this, "正在提交");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(OrderDetails.this, "操作失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);
					// The server's msg is shown whether or not res is 1.
					StaticData.Settoast(OrderDetails.this, json.getString("msg"));
					if (json.getInt("res") == 1) {
						setResult(RESULT_OK);
						// The order is reloaded so the new status hides the confirm control.
						GetData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** In a received order a goods line opens its review. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemid) {
		// Taps while the order has any status other than "4" do nothing.
		if ("4".equals(detailEntity.getStatus())) {
			OrderGoodsEntity goods = detailEntity.getOrderGoodsEntity().get(position);
			Intent intent = new Intent(this, ReleaseEvaluate.class);
			intent.putExtra("imgurl", goods.getImgurl());
			intent.putExtra("shopid", detailEntity.getShopid());
			intent.putExtra("id", goods.getId());
			// Request code 1 matches onActivityResult, which reloads only when ReleaseEvaluate
			// returns RESULT_OK.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled review leaves both this screen and the caller's result unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			GetData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
