/*
 * Shows one delivery order. It reads an order id from the launching intent, posts it to the order
 * detail endpoint, maps the JSON reply into detailEntity with Gson, and then fills the header
 * fields and the goods list in InitData. The receiver text in the reply is split into name, phone
 * and address, and its elements field is JSON text that is parsed a second time into goods. The
 * chat button works only after the reply has arrived, because it reads detailEntity. Confirming
 * opens ConfirmDelivery for a result, and any return from it makes this screen report result 1 and
 * close.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物运送详情
 * 
 */
public class DeliveryDetails extends Activity {

	private String detailurl = StaticData.SERVER_ADDRESS
			+ "/json/order/detail.aspx";

	@ViewInject(R.id.name)
	private TextView name = null; // 姓名

	@ViewInject(R.id.mobile)
	private TextView mobile = null; // 电话

	@ViewInject(R.id.address)
	private TextView address = null; // 卸货地址

	@ViewInject(R.id.price)
	private TextView price = null; // 价格

	@ViewInject(R.id.goodsname)
	private TextView goodsname = null; // 托运人

	@ViewInject(R.id.ordernumber)
	private TextView ordernumber = null; // 订单编号

	@ViewInject(R.id.orderdate)
	private TextView orderdate = null; // 下单时间

	@ViewInject(R.id.number)
	private TextView number = null; // 共计多少商品

	@ViewInject(R.id.list)
	private MyListView list = null; // 货物列表

	/**
	 * Order id from the "id" extra; it is sent as the request's query parameter and passed on
	 * unchanged to ConfirmDelivery.
	 */
	private String id;

	/**
	 * Null until onSuccess parses the reply, which is why InitiateChat returns early on null.
	 */
	private OrderDetailEntity detailEntity;

	@OnClick({ R.id.goback, R.id.chat, R.id.confirm })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;

		case R.id.chat: // 和托运方聊天
			InitiateChat();
			break;

		case R.id.confirm:// 确认送达时间
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(DeliveryDetails.this, ConfirmDelivery.class);
			// Request code 1 is the only one onActivityResult acts on.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliverydetails);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}

	private void Initview() {
		id = getIntent().getStringExtra("id");
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// The id goes in the URL query string even though the method is POST.
		params.addQueryStringParameter("id", id);
		HttpUtils HttpUtil = new HttpUtils();
		HttpUtil.send(HttpRequest.HttpMethod.POST, detailurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(DeliveryDetails.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(DeliveryDetails.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("===订单详情", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// InitData runs right after parsing and expects receiver and elements to
						// be present in the reply.
						detailEntity = gson.fromJson(arg0.result,
								OrderDetailEntity.class);
						InitData();
					}
				});
	}

	private void InitData() {
		orderdate.setText(detailEntity.getOrderdate());// 下单时间
		ordernumber.setText(detailEntity.getOrdernumber());// 订单编号

		// Spaces become underscores so both separators split alike: "A B_C" becomes "A_B_C" and
		// yields name A, phone B and address C. Parts after the third are not shown, and with
		// fewer parts the remaining fields keep their layout text.
		String receiver = detailEntity.getReceiver().replace(" ", "_");
		String[] receivers = receiver.split("_");
		for (int i = 0; i < receivers.length; i++) {
			if (i == 0) {
				name.setText(receivers[0]);// 收件人名称
				// The first part is shown both as the receiver name and in the shipper field.
				goodsname.setText(receivers[0]);// 托运人
			} else if (i == 1) {
				mobile.setText(receivers[1]);// 联系电话
			} else if (i == 2) {
				address.setText(receivers[2]);// 送货地址
			}
		}

		price.setText("￥" + detailEntity.getPrice());// 价格

		String elements = detailEntity.getElements();// 商品明细
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		// elements holds a JSON array as text, so it is parsed again; the cast needs that text to
		// be an array.
		JsonArray provincesArray = (JsonArray) parser.parse(elements);
		ArrayList<OrderGoodsEntity> entities = gson.fromJson(provincesArray,
				new TypeToken<List<OrderGoodsEntity>>() {
				}.getType());

		detailEntity.setOrderGoodsEntity(entities);
		number.setText("共计" + entities.size() + "件商品");
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(
				DeliveryDetails.this, entities, null);
		list.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so returning from ConfirmDelivery by any means, back
		// included, sets result 1 and closes this screen too.
		switch (requestCode) {
		case 1:
			setResult(1);
			this.finish();
			break;

		default:
			break;
		}
	}

	// 向托运方发起聊天
	private void InitiateChat(){
		if (detailEntity == null) {
			return;
		}
		// If the order's login name equals the signed-in user's name, the order is the user's own,
		// so no chat is opened.
		if(StaticData.loginusername.equals(detailEntity.getLoginname())){
			StaticData.Settoast(this, "当前用户店铺");
			return;
		}
		Intent intent = new Intent(DeliveryDetails.this, ChatActivity.class);
		intent.putExtra("userId", detailEntity.getLoginname());
		intent.putExtra("chatType", 1);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
