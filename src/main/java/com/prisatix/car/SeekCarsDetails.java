/*
 * Shows the details of one listing whose id arrives as the "id" intent extra. initview starts two
 * independent POST requests. The detail response fills the text views and enables dialing. The
 * picture response builds a ViewPager of images, and tapping an image opens CarPicShuffling at
 * that index. The share popup dims the window through the shared lp attributes and brightens it
 * again when dismissed, so lp must be captured in initview before the share button can work.
 * onCreate must call ViewUtils.inject before initview, because the request callbacks write into
 * the injected views.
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

public class SeekCarsDetails extends Activity implements View.OnClickListener,

PopupWindow.OnDismissListener {
	@ViewInject(R.id.tx_price)
	private TextView tx_price = null;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager = null;
	/**
	 * Rebuilt on each picture response, with one ImageView per picture, in the same order as the
	 * pager pages.
	 */
	private ArrayList<View> picviews;
	@ViewInject(R.id.models)
	private TextView models = null;
	@ViewInject(R.id.usetime)
	private TextView usetime = null;
	@ViewInject(R.id.carplate)
	private TextView carplate = null;
	@ViewInject(R.id.carlength)
	private TextView carlength = null;
	@ViewInject(R.id.cartonnage)
	private TextView cartonnage = null;
	@ViewInject(R.id.description)
	private TextView description = null;
	@ViewInject(R.id.contact)
	private TextView contact = null;
	@ViewInject(R.id.route)
	private TextView route = null;
	private String picurl = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";
	private String url = StaticData.SERVER_ADDRESS + "/json/usecar/detail.aspx";
	private String id;
	/**
	 * Captured in initview and then reused: the share click sets alpha to 0.5 and the popup's
	 * dismiss listener sets it back to 1.
	 */
	private WindowManager.LayoutParams lp;
	private CarPicEntity picEntity;
	private PopupWindow sharepopwindow;
	private View contentViewshare;
	/**
	 * Stays null until the detail request succeeds, so callphone does nothing before then.
	 */
	private UsecarDetailEntity usecarDetailEntity;

	/**
	 * Bound by xUtils when ViewUtils.inject runs, so these clicks only work after the injection in
	 * onCreate.
	 */
	@OnClick({ R.id.goback, R.id.call, R.id.ll_share })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.call:
			callphone();
			break;
		case R.id.ll_share:
			// Dims the whole activity behind the popup; the popup's own dismiss listener restores
			// full opacity.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			sharepopwindow.showAtLocation(contentViewshare, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekcarsdetails_item);
		// Initialized before the popup exists, so it is ready before any share button can reach
		// SetShare.
		ShareSDK.initSDK(getApplicationContext());
		// Must follow setContentView, because the annotated views are looked up in the layout that
		// was just set.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 4);
		// Registers this activity with the app-wide manager; onDestroy pops it, so each push has a
		// matching pop.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		lp = getWindow().getAttributes();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The two requests run independently and may finish in either order, because the details
		// and the pictures never read each other's data.
		GetData();
		GetPicList();
		InitSharepopview();
	}

	// 拨打电话
	private void callphone() {
		if (usecarDetailEntity == null) {
			return;
		}
		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
		// without the user.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ usecarDetailEntity.getMobile()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 获取详情数据
	 */
	private void GetData() {

		RequestParams params = new RequestParams();
		// The id travels as a query parameter even though the method is POST; a missing extra
		// sends null.
		params.addQueryStringParameter("id", id);

		HttpUtils utils = new HttpUtils();

		utils.send(HttpRequest.HttpMethod.POST, url, params,

		new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The loading dialog opened here is dismissed on both the failure path and the
				// success path.
				StaticData.ShowDialog(SeekCarsDetails.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(SeekCarsDetails.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("==详情", arg0.result);
				StaticData.DissDialog();
				final Gson gson = new Gson();
				// The whole response body maps onto the entity, and InitData then reads it without
				// null checks.
				usecarDetailEntity = gson.fromJson(arg0.result,
						UsecarDetailEntity.class);
				InitData();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// Adds a yuan sign in front of the price, so a value of 1200 shows as "￥1200".
		tx_price.setText(String.format("￥%s", usecarDetailEntity.getPrice()));
		models.setText(usecarDetailEntity.getCarmodel());
		// Keeps the part before the first space and turns slashes into dashes, so "Y/M/D h:m"
		// shows as "Y-M-D"; a value with no space keeps the whole string.
		usetime.setText(usecarDetailEntity.getUsetime().split(" ")[0].replace(
				"/", "-"));
		carplate.setText(usecarDetailEntity.getCarplate());
		carlength.setText(usecarDetailEntity.getCarlength());
		cartonnage.setText(usecarDetailEntity.getCartonnage());
		description.setText(usecarDetailEntity.getDescription());
		contact.setText(String.format("%s %s",
				usecarDetailEntity.getContactname(),
				usecarDetailEntity.getMobile()));
		route.setText(String.format("%s — %s",
				usecarDetailEntity.getSetout(),
				usecarDetailEntity.getDestination()));
	}

	/**
	 * 获取图片列表
	 */
	private void GetPicList() {
		RequestParams params = new RequestParams();

		// Pictures are looked up by the listing id sent as "toid"; the type list goes to the
		// server as the single string "1,2,3".
		params.addQueryStringParameter("toid", id);
		params.addQueryStringParameter("type", "1,2,3");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, picurl, params,

		new RequestCallBack<String>() {

			// Failure is ignored here: the pager stays empty and no message is shown.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("==图片", arg0.result);
				final Gson gson = new Gson();
				// "elements" arrives as a string that holds a JSON array, so it is parsed a second
				// time. The cast needs an array, and the mapped list is stored back on picEntity.
				picEntity = gson.fromJson(arg0.result, CarPicEntity.class);
				String elements = picEntity.getElements();
				JsonParser parser = new JsonParser();
				JsonArray provincesArray = (JsonArray) parser.parse(elements);
				List<PicEntity> carEntities = gson.fromJson(provincesArray,
						new TypeToken<List<PicEntity>>() {
						}.getType());
				picEntity.setPicEntity(carEntities);
				initviewpage();
			}
		});
	}

	/**
	 * 设置viewapger的轮播
	 */
	private void initviewpage() {
		picviews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		viewpager.removeAllViews();
		// One list is shared by every tap listener, holding only the image URLs; it is full by the
		// time any tap happens, so every tap passes all pictures.
		final ArrayList<PicEntity> imglistEntities = new ArrayList<PicEntity>();
		imglistEntities.clear();
		for (int i = 0; i < picEntity.getPicEntity().size(); i++) {
			PicEntity imgs = new PicEntity();
			imgs.setImgurl(picEntity.getPicEntity().get(i).getImgurl());
			imglistEntities.add(imgs);
			ImageView iv = new ImageView(this);
			// The tag stores the page index; the listener reads it back as a string, so a tap on
			// the third image sends "2".
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(SeekCarsDetails.this, CarPicShuffling.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("SER_KEY", imglistEntities);
					intent.putExtras(mBundle);
					intent.putExtra("position",  String.valueOf(view.getTag()));
					startActivity(intent);
				}
			});
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			// The server address is put in front of each imgurl, so imgurl is used as a path
			// relative to the server.
			bitmapUtils.display(iv, String.format(StaticData.SERVER_ADDRESS
					+ "%s", picEntity.getPicEntity().get(i).getImgurl()));
			picviews.add(iv);
		}

		MyviewpagerAdapter myviewpager = new MyviewpagerAdapter(picviews);
		viewpager.setAdapter(myviewpager);
		// 设置当前的页号
		viewpager.setCurrentItem(0);
	}

	/**
	 * 初始化分享对话框
	 */
	private void InitSharepopview() {
		// Inflated once with no parent; the same view is also passed as the anchor in
		// showAtLocation.
		contentViewshare = LayoutInflater.from(SeekCarsDetails.this).inflate(R.layout.pop_share, null);
		// The last argument makes the popup focusable, and together with the background drawable
		// this lets touches outside and the back key dismiss it.
		sharepopwindow = new PopupWindow(contentViewshare, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		sharepopwindow.setTouchable(true);
		// 设置弹出窗体的动画效果
		sharepopwindow.setAnimationStyle(R.style.main_menu_animstyle);
		// 设置弹出窗体的背景
		sharepopwindow.setBackgroundDrawable(new BitmapDrawable());
		sharepopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// 在dismiss中恢复透明度
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Must run after the layout is inflated, because it looks up the buttons inside
		// contentViewshare.
		InitOnClickview();
	}

	/**
	 * 初始化分享窗口点击事件
	 */
	private void InitOnClickview() {
		// All five share buttons route to this activity's onClick.
		contentViewshare.findViewById(R.id.qq).setOnClickListener(this);
		contentViewshare.findViewById(R.id.qq_friend).setOnClickListener(this);
		contentViewshare.findViewById(R.id.wx).setOnClickListener(this);
		contentViewshare.findViewById(R.id.wechat_friend).setOnClickListener(
				this);
		contentViewshare.findViewById(R.id.sina).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every share case dismisses the popup, which fires the dismiss listener and restores the
		// window alpha.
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
		default:
			break;
		}
	}

	// 在dismiss中恢复透明度
	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
