/*
 * Shows one driving-service listing. It reads an id extra, fetches the listing with a GET to the
 * shopdrive detail endpoint, and fills the text views from the parsed ShopdriveDetailEntity. The
 * call button dials whatever text the contact view holds at that moment, so it relies on the fill
 * step having run. The activity is registered with the app's activity manager between onCreate and
 * onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.entity.ShopdriveDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class GenerationofdrivingDetails extends Activity {

	/**
	 * Listing id from the launching intent, sent as the id query parameter.
	 */
	private String id;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shopdrive/detail.aspx";
	private ShopdriveDetailEntity shopdriveDetailEntity;

	@ViewInject(R.id.professional_tx)
	private TextView professional_tx = null;

	@ViewInject(R.id.date_tx)
	private TextView date_tx = null;

	@ViewInject(R.id.clickcount_tx)
	private TextView clickcount_tx = null;

	@ViewInject(R.id.companyname_tx)
	private TextView companyname_tx = null;

	@ViewInject(R.id.companyaddress_tx)
	private TextView companyaddress_tx = null;

	@ViewInject(R.id.contact_tx)
	private TextView contact_tx = null;

	@ViewInject(R.id.servicetype_tx)
	private TextView servicetype_tx = null;

	@ViewInject(R.id.description_tx)
	private TextView description_tx = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.generationofdrivingdetails_item);
		// Views are injected before initview so the response callback has targets to fill.
		ViewUtils.inject(GenerationofdrivingDetails.this);
		SetState.setTranslucentStatus(GenerationofdrivingDetails.this, 2);
		initview();
		APPCont.getInstance().getActivityManager()
				.pushActivity(GenerationofdrivingDetails.this);
	}

	private void initview() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		Getdata();
	}

	private void Getdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		// Asynchronous: onStart shows the progress dialog, and both failure and success close it.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(GenerationofdrivingDetails.this,
								"正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(GenerationofdrivingDetails.this,
								"请求超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						Gson gson = new Gson();
						// The parsed entity is stored in a field so that initdata can read it
						// right after.
						shopdriveDetailEntity = gson.fromJson(arg0.result,
								ShopdriveDetailEntity.class);
						initdata();
					}
				});
	}

	private void initdata() {
		// Professional, publish date and click count get fixed label text around the value. The
		// company, contact, service type and description fields are shown as received.
		professional_tx.setText("专业： "
				+ shopdriveDetailEntity.getProfessional());
		date_tx.setText("发布时间: " + shopdriveDetailEntity.getPubdate());
		clickcount_tx.setText("已有" + shopdriveDetailEntity.getClickcount()
				+ "人阅览");
		companyname_tx.setText(shopdriveDetailEntity.getCompanyname());
		companyaddress_tx.setText(shopdriveDetailEntity.getCompanyaddress());
		contact_tx.setText(shopdriveDetailEntity.getContact());
		servicetype_tx.setText(shopdriveDetailEntity.getServicetype());
		description_tx.setText(shopdriveDetailEntity.getDescription());
	}

	@OnClick({ R.id.call, R.id.goback })
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback:
			GenerationofdrivingDetails.this.finish();
			break;

		case R.id.call:
			// Builds a tel URI from the text currently in contact_tx. ACTION_DIAL opens the dialer
			// with that number filled in, without calling.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ contact_tx.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GenerationofdrivingDetails.this.startActivity(intent);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the push in onCreate.
		APPCont.getInstance().getActivityManager()
				.popActivity(GenerationofdrivingDetails.this);
	}

}
