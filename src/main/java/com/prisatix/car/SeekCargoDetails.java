/*
 * Shows the details of one goods-transport listing, chosen by the "id" intent extra. initview
 * starts two separate POST requests. One fetches the listing details and fills the text views; the
 * other fetches picture records and builds a ViewPager of images. It also prepares a share popup
 * whose buttons call SetShare helpers; showing the popup dims the window, and dismissing it
 * restores full opacity. The two requests fill different views, so they may finish in either
 * order.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.entity.CarPicEntity;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.entity.UsecarDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetShare;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述: 找货
 */
public class SeekCargoDetails extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;

	/**
	 * Image views for the pager, rebuilt each time initviewpage runs.
	 */
	private ArrayList<View> picviews;

	/**
	 * Null until the details request succeeds; callphone checks this before dialling.
	 */
	private UsecarDetailEntity usecarDetailEntity;

	/**
	 * Window attributes kept so the share popup can dim the window and later restore it through
	 * alpha.
	 */
	private WindowManager.LayoutParams lp;

	private PopupWindow sharepopwindow;

	private String id;

	private View contentViewshare;

	/**
	 * Picture response; its elements JSON text is parsed into the PicEntity list that initviewpage
	 * reads.
	 */
	private CarPicEntity picEntity;

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/usecar/detail.aspx";

	@ViewInject(R.id.pathway)
	private TextView pathway = null;// 起始路线

	@ViewInject(R.id.usetime)
	private TextView usetime = null;// 用车时间

	@ViewInject(R.id.goods)
	private TextView goods = null;// 货名

	@ViewInject(R.id.cartype)
	private TextView cartype = null;// 车型

	@ViewInject(R.id.description)
	private TextView description = null;// 详细

	@ViewInject(R.id.contact)
	private TextView contact = null;// 联系人

	@ViewInject(R.id.tx_price)
	private TextView tx_price = null;

	@ViewInject(R.id.tx_models)
	private TextView tx_models = null;


	private String picurl = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekcargodetails);
		// Sets up ShareSDK before any SetShare helper is called from the popup.
		ShareSDK.initSDK(getApplicationContext());
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this, 4);
		initview();
	}

	private void initview() {

		lp = getWindow().getAttributes();
		id = getIntent().getStringExtra("id");

		getdata();

		GetPicList();

		InitSharepopview();

	}

	/**
	 * 获取图片列表
	 */
	private void GetPicList() {
		RequestParams params = new RequestParams();
		// Asks for the pictures of this listing, using the literal type value "1,2,3".
		params.addQueryStringParameter("toid", id);
		params.addQueryStringParameter("type", "1,2,3");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, picurl, params,
				new RequestCallBack<String>() {

					// A failure does nothing, so the pager stays without an adapter.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("==图片", arg0.result);
						Gson gson = new Gson();
						// Parsed in two steps: first the wrapper with its elements string, then
						// that string as an array of PicEntity. The list is stored back on the
						// entity before initviewpage reads it.
						picEntity = gson.fromJson(arg0.result,
								CarPicEntity.class);
						String elements = picEntity.getElements();
						JsonParser parser = new JsonParser();
						JsonArray array = (JsonArray) parser.parse(elements);
						List<PicEntity> list = gson.fromJson(array,
								new TypeToken<List<PicEntity>>() {
								}.getType());
						picEntity.setPicEntity(list);
						initviewpage();
					}
				});
	}

	/**
	 * 拨打联系人电话
	 */
	private void callphone() {
		// Tapping call before the details have loaded does nothing.
		if (usecarDetailEntity == null) {
			return;
		}
		Uri uri = Uri.parse("tel:" + usecarDetailEntity.getMobile());
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent callintent = new Intent(Intent.ACTION_DIAL, uri);
		callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callintent);
	}

	/**
	 * 界面点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.goback, R.id.call, R.id.ll_share })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			SeekCargoDetails.this.finish();
			break;
		case R.id.call:
			callphone();
			break;
		case R.id.ll_share:
			// Dims the window to half opacity while the popup is shown; the popup's dismiss
			// listener sets it back to 1.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			sharepopwindow.showAtLocation(contentViewshare, Gravity.BOTTOM, 0,
					0);
			break;
		}
	}

	/**
	 * 请求用车详情
	 */
	private void getdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The loading dialog is closed on both failure and success.
						StaticData
								.ShowDialog(SeekCargoDetails.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(SeekCargoDetails.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("用车详情", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						usecarDetailEntity = gson.fromJson(arg0.result,
								UsecarDetailEntity.class);
						InitData();
					}
				});
	}

	/**
	 * 初始化布局数据
	 */
	private void InitData() {
		// Fills every field from the parsed details. The use time keeps the part before the first
		// space and turns slashes into dashes, so "x/y/z 10:00" is shown as "x-y-z".
		tx_models.setText(usecarDetailEntity.getCarmodel());
		tx_price.setText(String.format("￥%s", usecarDetailEntity.getPrice()));
		pathway.setText(String.format("%s — %s",
				usecarDetailEntity.getSetout(),
				usecarDetailEntity.getDestination()));
		usetime.setText(usecarDetailEntity.getUsetime().split(" ")[0]
				.replace("/", "-"));
		goods.setText(usecarDetailEntity.getGoods());
		cartype.setText(String.format("%s %s",usecarDetailEntity.getCarmodel(),usecarDetailEntity.getCarlength()));
		description.setText(usecarDetailEntity.getDescription());
		contact.setText(String.format("%s %s",
				usecarDetailEntity.getContactname(),
				usecarDetailEntity.getMobile()));
	}

	/**
	 * 初始化viewpage
	 */
	private void initviewpage() {
		picviews = new ArrayList<View>();
		MyviewpagerAdapter myviewpager = null;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Clears any earlier pages before the new image views are added through the adapter.
		viewpager.removeAllViews();
		for (int i = 0; i < picEntity.getPicEntity().size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each image gets its own BitmapUtils; its URL is the server address followed by the
			// record's imgurl.
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(iv,
					String.format(StaticData.SERVER_ADDRESS +"%s",
							picEntity.getPicEntity().get(i).getImgurl()));
			picviews.add(iv);
		}
		myviewpager = new MyviewpagerAdapter(picviews);
		viewpager.setAdapter(myviewpager);
		viewpager.setCurrentItem(0);
	}

	private void InitSharepopview() {
		contentViewshare = LayoutInflater.from(this).inflate(
				R.layout.pop_share, null);

		// Created focusable, and given a background drawable, so that taps outside the popup can
		// dismiss it.
		sharepopwindow = new PopupWindow(contentViewshare,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharepopwindow.setTouchable(true);
		sharepopwindow.setAnimationStyle(R.style.main_menu_animstyle);
		sharepopwindow.setBackgroundDrawable(new BitmapDrawable());
		// This registered listener is what restores full opacity after any dismissal, including
		// the ones made by the share buttons.
		sharepopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		InitOnClickview();
	}

	private void InitOnClickview() {
		// All five share targets go to this activity's onClick.
		contentViewshare.findViewById(R.id.qq).setOnClickListener(this);
		contentViewshare.findViewById(R.id.qq_friend).setOnClickListener(this);
		contentViewshare.findViewById(R.id.wx).setOnClickListener(this);
		contentViewshare.findViewById(R.id.wechat_friend).setOnClickListener(
				this);
		contentViewshare.findViewById(R.id.sina).setOnClickListener(this);
	}

	/**
	 * 分享设置
	 */
	@Override
	public void onClick(View v) {
		// Each share button calls its SetShare helper and then dismisses the popup, which restores
		// the window alpha.
		switch (v.getId()) {
		case R.id.wx:
			SetShare.Sharewx(this);
			sharepopwindow.dismiss();
			break;

		case R.id.qq:
			SetShare.Shareqq(this);
			sharepopwindow.dismiss();
			break;

		case R.id.qq_friend:
			SetShare.Shareqqspace(this);
			sharepopwindow.dismiss();
			break;

		case R.id.wechat_friend:
			SetShare.ShareWxMoments(this);
			sharepopwindow.dismiss();
			break;

		case R.id.sina:
			SetShare.ShareSinaWeibo(this);
			sharepopwindow.dismiss();
			break;

		}
	}

	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the app's activity stack, the reverse of the push in onCreate.
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
