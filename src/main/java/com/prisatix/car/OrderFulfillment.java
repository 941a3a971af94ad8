/*
 * Shows the result screen for a finished order. onCreate injects the views and registers the
 * activity, then initview colours part of the prompt and reads the "orderpayid" extra. GetData
 * posts that id to the endorder endpoint, stores the parsed EndorderEntity in a field, and
 * InitData fills the product grid, receiver and price from it. The go-order button does nothing
 * until that response has arrived, because entity stays null until then.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.prisatix.car.adapter.EndorderAdapter;
import com.prisatix.car.entity.EndorderEntity;
import com.prisatix.car.entity.EndorderGoods;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

public class OrderFulfillment extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.prompt)
	private TextView prompt = null;
	@ViewInject(R.id.pay_price)
	private TextView pay_price = null;
	@ViewInject(R.id.contact)
	private TextView contact = null;
	@ViewInject(R.id.address)
	private TextView address = null;
	/**
	 * Stays null until GetData's request succeeds; InitData and the go-order click both read it.
	 */
	private EndorderEntity entity;
	private String orderpayid;
	private String url = StaticData.SERVER_ADDRESS + "/json/order/endorder.aspx";
	@ViewInject(R.id.gridview)
	private MyGridView gridview = null;

	@OnClick({ R.id.goback, R.id.gohome, R.id.goorder })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.gohome:
			intent.setClass(this, MainActivity.class);
			// tabHost is a static field on MainActivity, so the first tab is selected before
			// MainActivity is started.
			MainActivity.tabHost.setCurrentTab(0);
			startActivity(intent);
			break;
		case R.id.goorder:
			// A tap before the order response arrives is ignored, since there is no order id to
			// pass yet.
			if (entity == null) {
				break;
			}
			intent.setClass(this, OrderDetails.class);
			intent.putExtra("id", entity.getOrderid());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderfulfillment);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// This activity is pushed onto the app's activity manager here and popped in onDestroy, so
		// the two calls stay paired.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		gridview.setOnItemClickListener(this);
		initview();
	}

	private void initview() {
		String promptcontent = prompt.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(promptcontent);
		// The span starts one character after the first "。" and ends before the last character.
		// For a prompt "AB。CDE", the first part has length 2, so the range is 3 to 5 and "CD" is
		// coloured. The prompt must contain "。" with text after it, or the start passes the end.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF891D")),
				promptcontent.split("。")[0].length() + 1, promptcontent.length() - 1,
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		prompt.setText(style);
		orderpayid = getIntent().getStringExtra("orderpayid");
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderpayid", orderpayid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				StaticData.Settoast(OrderFulfillment.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("====", responseInfo.result);
				Gson gson = new Gson();
				// Gson maps the whole response body onto EndorderEntity, and the result replaces
				// the entity field before InitData reads it.
				entity = gson.fromJson(responseInfo.result, EndorderEntity.class);
				InitData();
			}
		});
	}

	private void InitData() {
		EndorderAdapter adapter = new EndorderAdapter(this, entity.getProducts());
		gridview.setAdapter(adapter);
		// The receiver is an underscore-separated string needing at least three parts. For
		// "A_B_C", contact shows "A  B" (two spaces) and address shows "C".
		contact.setText(entity.getReceiver().split("_")[0] + "  " + entity.getReceiver().split("_")[1]);
		address.setText(entity.getReceiver().split("_")[2]);
		// The order price is inserted with %s after the "￥" sign, so it appears exactly as its
		// string form.
		pay_price.setText(String.format("￥%s", entity.getOrderprice()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid items come from the EndorderAdapter built in InitData, and the tapped product's id
		// goes to the detail screen as the "id" extra.
		EndorderGoods item = (EndorderGoods) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.setClass(this, ProductsForDetails.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
