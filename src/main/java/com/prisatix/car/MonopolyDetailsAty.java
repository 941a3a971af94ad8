/*
 * Shows the details of a type chosen by the caller and lets the user apply for it for a shop.
 * initview reads the "id", "shopid" and "shoptypeid" extras and starts GetTypeDetails. That GET
 * fills typedetailEty, and processdata writes it into the four text views or shows the server
 * message. The apply button posts shopid and shoptypeid through AppliedShop, and processapplied
 * shows the reply. On res 1, processapplied finishes with RESULT_OK. Each request opens its own
 * loading dialog in onStart and dismisses it when the request ends.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prisatix.car.entity.AppliedEty;
import com.prisatix.car.entity.TypedetailEty;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.yichekecar.R;

/**
 * 类型详情界面
 * 
 * 
 */
public class MonopolyDetailsAty extends Activity {

	@ViewInject(R.id.tv_typename)
	private TextView tv_typename; // 专类名字
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee; // 相关费用
	@ViewInject(R.id.tv_content)
	private TextView tv_content; // 专卖权描述详情
	@ViewInject(R.id.tv_bond)
	private TextView tv_bond; // 保证金

	/**
	 * id selects the detail record; shopid and shoptypeid are used only by the apply request.
	 */
	private String id;
	private String shopid;
	private String shoptypeid;

	private TypedetailEty typedetailEty;
	private AppliedEty appliedEty;

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shop/typedetail.aspx";
	private String applyurl = StaticData.SERVER_ADDRESS + "/json/shop/apply.aspx";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_monopolydetails);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		initview();
	}

	private void initview() {
		id = getIntent().getStringExtra("id");
		shopid = getIntent().getStringExtra("shopid");
		shoptypeid = getIntent().getStringExtra("shoptypeid");

		GetTypeDetails();
	}

	/**
	 * 获取类型详情
	 */
	private void GetTypeDetails() {
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);

		HttpUtils httpUtils = new HttpUtils();
		// 设置当前请求的缓存时间
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					// Kept per callback so each request dismisses the dialog it opened; onStart
					// runs before onFailure or onSuccess, so the field is set by then.
					private Dialog createLoadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						createLoadingDialog = DilongCustom
								.createLoadingDialog(MonopolyDetailsAty.this,
										"正在加载中");
						createLoadingDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						createLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						createLoadingDialog.dismiss();

						Log.e("类型详情", result.result);

						Gson gson = new Gson();
						// The whole reply maps onto TypedetailEty: res and msg sit at top level
						// beside name, fee, bond and description.
						typedetailEty = gson.fromJson(result.result,
								TypedetailEty.class);

						processdata();
					}
				});
	}

	/**
	 * 处理详情
	 */
	private void processdata() {
		// With fee "1200" and bond "500", the views show "￥1200/年" and "￥500". The description
		// gets two leading tabs as an indent.
		if (typedetailEty.getRes() == 1) {
			tv_content.setText(String.format("\t\t%s",
					typedetailEty.getDescription()));
			tv_typename.setText(typedetailEty.getName());
			tv_fee.setText(String.format("￥%s/年", typedetailEty.getFee()));
			tv_bond.setText(String.format("￥%s", typedetailEty.getBond()));
		} else {
			// On any other res, the views keep their layout text and only the server message
			// appears.
			Toast.makeText(MonopolyDetailsAty.this,
					typedetailEty.getMsg(), Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick({ R.id.img_goback, R.id.btn_applied })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.img_goback: // 返回
			MonopolyDetailsAty.this.finish();
			break;
		case R.id.btn_applied: // 申请专卖

			// Each tap sends a new request.
			AppliedShop();

			break;

		}
	}

	/**
	 * 申请专卖
	 */
	private void AppliedShop() {

		RequestParams params = new RequestParams();

		// Sent as form body parameters, unlike the detail request's query string; shoptypeid goes
		// out under the name "typeid".
		params.addBodyParameter("shopid", shopid);
		params.addBodyParameter("typeid", shoptypeid);

		Log.e("========", shopid + ":" + shoptypeid);

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, applyurl, params,
				new RequestCallBack<String>() {
					private Dialog createLoadingDialog;

					@Override
					public void onStart() {
						super.onStart();
						createLoadingDialog = DilongCustom
								.createLoadingDialog(MonopolyDetailsAty.this,
										"正在加载中");
						createLoadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						createLoadingDialog.dismiss();
						// Appending "" turns a null message into the text "null" before logging.
						Log.e("错误信息", error.getMessage() + "");
					}

					@Override
					public void onSuccess(ResponseInfo<String> reslut) {
						Log.e("申请专卖", reslut.result);
						createLoadingDialog.dismiss();

						Gson gson = new Gson();
						appliedEty = gson.fromJson(reslut.result,
								AppliedEty.class);

						processapplied();

					}
				});
	}

	/**
	 * 处理申请结果
	 */
	private void processapplied() {
		// The message is shown on every outcome. Only res == 1 finishes with RESULT_OK, so
		// the caller can tell that the application went through.
		Toast.makeText(MonopolyDetailsAty.this, appliedEty.getMsg(),
				Toast.LENGTH_SHORT).show();
		if (1 == appliedEty.getRes()) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
