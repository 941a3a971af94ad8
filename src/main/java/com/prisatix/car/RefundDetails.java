/*
 * Shows the details of one return. onCreate reads the return id, order detail id, status and
 * merchant flag from the intent, then sends two independent POSTs: GetData for the detail record
 * and GetRefundPic for its pictures. Each response fills its own part of the screen, InitData the
 * texts and initPic the picture grid. Clicks open the message thread, the logistics screen, a
 * tracking page or a picture viewer that is given the same picture list. The activity is pushed
 * onto the app's activity manager in onCreate and popped in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.prisatix.car.adapter.RefundDetailsAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.entity.ProductreturnDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetails extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_logistics)
	private TextView tv_logistics;
	@ViewInject(R.id.v_shopmobile)
	private TextView v_shopmobile;
	@ViewInject(R.id.v_shopname)
	private TextView v_shopname;
	@ViewInject(R.id.v_zipcode)
	private TextView v_zipcode;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/productreturn/detail.aspx";
	@ViewInject(R.id.shopname)
	private TextView shopname = null;
	@ViewInject(R.id.fefundtype)
	private TextView fefundtype = null;
	@ViewInject(R.id.returnprice)
	private TextView returnprice = null;
	@ViewInject(R.id.reason)
	private TextView reason = null;
	@ViewInject(R.id.refundaddress)
	private TextView refundaddress = null;
	@ViewInject(R.id.visibilitylayout)
	private LinearLayout visibilitylayout = null;
	/**
	 * Picture list endpoint, queried with the return id in GetRefundPic.
	 */
	private String picurl = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";
	/**
	 * Filled by GetRefundPic. The grid adapter and onItemClick both use this one list, so a tap
	 * sends the same list the grid shows.
	 */
	private ArrayList<PicEntity> imglistEntities;
	private MyGridView gv;
	private String id;
	private String statue;
	private String orderdetailid;
	/**
	 * Null until GetData's response is parsed; the tv_logistics click checks it, so a tap before
	 * the load finishes does nothing.
	 */
	private ProductreturnDetailEntity productreturnDetailEntity;
	private boolean ismerach;

	@OnClick({ R.id.goback, R.id.refund_message_button, R.id.logistics,R.id.tv_logistics })
	private void OnClicks(View v) {

		// One intent serves every branch; each case sets its own target or action.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.goback:
			finish();
			break;
		case R.id.refund_message_button:
			// orderdetailid goes as "id" and this return's id as "detailsid". RefundMessage sends
			// the former as its orderdetailid query value and passes the latter to its adapter.
			intent.setClass(RefundDetails.this, RefundMessage.class);
			intent.putExtra("id", orderdetailid);
			intent.putExtra("detailsid", id);
			intent.putExtra("status", statue);
			intent.putExtra("ismerach", ismerach);
			startActivity(intent);
			break;
		case R.id.logistics:
			intent.setClass(RefundDetails.this, LogisticsInformation.class);
			intent.putExtra("orderdetailid", orderdetailid);
			startActivity(intent);
			break;
		case R.id.tv_logistics:
			// Needs a loaded detail with a non-empty tracking number; otherwise the tap is
			// ignored.
			if (productreturnDetailEntity != null
					&& !TextUtils.isEmpty(productreturnDetailEntity.getNumber())) {
				intent.setAction("android.intent.action.VIEW");
				StringBuilder aString = new StringBuilder(
						"http://m.kuaidi100.com/index_all.html");
				// The same code-and-number query is built here for the loaded detail; for example,
				// code "abc" and number "123" append ?type=abc&postid=123.
				aString.append("?").append("type=")
						.append(productreturnDetailEntity.getCode())
						.append("&postid=")
						.append(productreturnDetailEntity.getNumber());
				Uri content_url = Uri.parse(aString.toString().trim());
				intent.setData(content_url);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refunddetails);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// id keys both requests below and is passed on to RefundMessage as detailsid.
		id = getIntent().getStringExtra("id");
		orderdetailid = getIntent().getStringExtra("orderdetailid");
		// statue and ismerach decide whether visibilitylayout is shown in InitData, and go on to
		// RefundMessage.
		statue = getIntent().getStringExtra("statue");
		ismerach = getIntent().getBooleanExtra("ismerach", false);
		// The grid is looked up by hand instead of injected. Its listener is set before any data
		// arrives, so taps work as soon as initPic fills it.
		gv = (MyGridView) findViewById(R.id.gv);
		gv.setOnItemClickListener(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The two requests run independently, and neither waits for the other's response.
		GetData();
		GetRefundPic();

	}

	private void GetRefundPic() {
		RequestParams Params = new RequestParams();
		Params.addQueryStringParameter("toid", id);
		Params.addQueryStringParameter("type", "1,2");
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, picurl, Params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.e("===", info.result);
				try {
					JSONObject json = new JSONObject(info.result);
					// As on the list screens, "elements" holds an array that Gson maps to
					// PicEntity. A JSONException only prints a stack trace and leaves the grid
					// unset.
					String elements = json.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray provincesArray = (JsonArray) parser
							.parse(elements);
					imglistEntities = (ArrayList<PicEntity>) gson
							.fromJson(provincesArray,
									new TypeToken<List<PicEntity>>() {
									}.getType());
					initPic();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initPic() {
		// Splits the screen width minus 24dp into three equal columns. For example, a 1080px
		// screen where 24dp converts to 72px gives (1080-72)/3 = 336px per cell, and integer
		// division drops any remainder.
		int w = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 24)) / 3;
		RefundDetailsAdapter adapter = new RefundDetailsAdapter(this,
				imglistEntities, w);
		gv.setAdapter(adapter);
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(RefundDetails.this, "正在加载中");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(RefundDetails.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.e("订单详情", info.result);
				StaticData.DissDialog();
				Gson gson = new Gson();
				// Here the whole body maps straight onto ProductreturnDetailEntity, with no
				// "elements" wrapper as in the other responses.
				productreturnDetailEntity = gson.fromJson(info.result,
						ProductreturnDetailEntity.class);
				InitData();
			}
		});
	}

	private void InitData() {
		// Runs only after GetData succeeds; every value below comes from the parsed entity.
		shopname.setText(productreturnDetailEntity.getShopname());
		fefundtype.setText(GetTypeNmae(productreturnDetailEntity.getType()));
		// The return price is shown with a fixed unit suffix appended.
		returnprice.setText(new StringBuilder(productreturnDetailEntity.getReturnprice()).append("元"));
		reason.setText(productreturnDetailEntity.getReason());
		refundaddress.setText(productreturnDetailEntity.getReceiver());
		// The panel is made visible only when a status was passed, the type is "1" and ismerach is
		// false. In every other case the layout's own visibility is left unchanged.
		if (statue != null) {
			if ("1".equals(productreturnDetailEntity.getType())) {
				if (ismerach == false) {
					visibilitylayout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Without a tracking number, tv_logistics keeps its layout text and its click is ignored.
		if(!TextUtils.isEmpty(productreturnDetailEntity.getNumber())){
			tv_logistics.setText(String.format("物流单号:%s", productreturnDetailEntity.getNumber()));
		}
		String mobile = productreturnDetailEntity.getReceivermobile();
		SpannableStringBuilder mobilesb = new SpannableStringBuilder(
				String.format("商家电话:\t%s", mobile));
		// Colours only the first four characters, the label before the colon and tab, in dark grey
		// while the value keeps the view's colour. The same span is repeated for the zip code and
		// the name.
		mobilesb.setSpan(
				new ForegroundColorSpan(Color.parseColor("#3F3F3F")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		v_shopmobile.setText(mobilesb);
		String  zipcode = productreturnDetailEntity.getReceiverzipcode();
		SpannableStringBuilder zipcodesb = new SpannableStringBuilder(
				String.format("商家邮编:\t%s", zipcode));
		zipcodesb.setSpan(
				new ForegroundColorSpan(Color.parseColor("#3F3F3F")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		v_zipcode.setText(zipcodesb);
		// This local hides the shopname TextView field; it holds the receiver's name, not the shop
		// name set above.
		String shopname = productreturnDetailEntity.getReceivername();
		SpannableStringBuilder shopnamesb = new SpannableStringBuilder(
				String.format("商家姓名:\t%s", shopname));
		shopnamesb.setSpan(
				new ForegroundColorSpan(Color.parseColor("#3F3F3F")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		v_shopname.setText(shopnamesb);
		
		
		
	}

	/**
	 * Codes "1", "2" and "3" each map to one fixed label; for example, "3" gives the third label.
	 */
	private String GetTypeNmae(String type) {
		StringBuilder Builder = null;
		if ("1".equals(type)) {
			Builder = new StringBuilder("退货");
		} else if ("2".equals(type)) {
			Builder = new StringBuilder("换货");
		} else if ("3".equals(type)) {
			Builder = new StringBuilder("退款");
		}
		// unknown or missing type: show nothing
		if (Builder == null) {
			return "";
		}
		return Builder.toString().trim();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, CarPicShuffling.class);

        Bundle mBundle = new Bundle();
        // The whole picture list goes as one Serializable extra under "SER_KEY", and the tapped
        // position is sent as a String, not an int.
        mBundle.putSerializable("SER_KEY", imglistEntities);

        intent.putExtras(mBundle);
		intent.putExtra("position", String.valueOf(position));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
