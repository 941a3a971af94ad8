/*
 * Shows one used car's details and its photos. onCreate reads an "id" from the launching intent
 * and posts it to the detail endpoint. The response is parsed with Gson into a CarDetailEntity,
 * and the text views are filled from it. Only then is the picture list requested, because that
 * request needs the entity's own id; the list becomes a ViewPager of ImageViews with an "n/total"
 * indicator. Tapping the share bar dims the window and shows a popup of share targets, and tapping
 * a photo opens CarPicShuffling at that photo.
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
import android.view.ViewGroup.LayoutParams;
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
import com.prisatix.car.entity.CarDetailEntity;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetShare;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedCarDetails extends Activity implements View.OnClickListener,PopupWindow.OnDismissListener {
	/**
	 * The same window attributes object is reused for dimming and restoring, so alpha changes go
	 * through setAttributes on it.
	 */
	private WindowManager.LayoutParams lp;
	private String id;
	private String url=StaticData.SERVER_ADDRESS+"/json/car/detail.aspx";
	private CarDetailEntity entity;
	@ViewInject(R.id.name)
	private TextView name=null;
	@ViewInject(R.id.price)
	private TextView price=null;
	@ViewInject(R.id.pubdate)
	private TextView pubdate=null;
	@ViewInject(R.id.clickcount)
	private TextView clickcount=null;
	@ViewInject(R.id.brand)
	private TextView brand=null;
	@ViewInject(R.id.mileage)
	private TextView mileage=null;
	@ViewInject(R.id.carddate)
	private TextView carddate=null;
	@ViewInject(R.id.address)
	private TextView address=null;
	@ViewInject(R.id.description)
	private TextView description=null;
	@ViewInject(R.id.contactinformation)
	private TextView contactinformation=null;
	private String picurl=StaticData.SERVER_ADDRESS+"/json/pic/list.aspx";
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.pagerindicator)
	private TextView pagerindicator;
	/**
	 * Zero-based index of the page selected in the pager, updated only by the page change
	 * listener.
	 */
	private int currentiem=0;
	/**
	 * Stays null until the picture list response arrives; the indicator and the photo-click
	 * handler both read it.
	 */
	private ArrayList<PicEntity> imglistEntities;
	private ArrayList<View> views;
	private PopupWindow sharepopwindow;
	private View contentViewshare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the title-less window feature
		// cannot be applied.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.usedcardetails);
		ShareSDK.initSDK(getApplicationContext());
		// Fills every @ViewInject field and binds the @OnClick handler, so it must run before
		// Initview, whose network callbacks write into these views.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this,3);
		// Registered here and removed in onDestroy, keeping the app's activity stack in step with
		// this activity's lifetime.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}

	private void Initview(){
		lp = getWindow().getAttributes();
		// The id is read before Getdata, which sends it as a query parameter.
		id=getIntent().getStringExtra("id");
		Getdata();
		InitSharepopview();
	}
	
	private void Getdata(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", id);
		HttpUtils httpUtils =new HttpUtils();
		// onStart shows a loading dialog, and both the failure and success callbacks dismiss it
		// before doing anything else.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(UsedCarDetails.this,"正在拼命的加载");
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(UsedCarDetails.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("二手车详情", arg0.result);
				StaticData.DissDialog();
				Gson gson=new Gson();
				// The whole response body is mapped onto CarDetailEntity; InitData then reads this
				// field, so it must be set first.
				entity=gson.fromJson(arg0.result, CarDetailEntity.class);
				InitData();
			}
		});
	}
	
	private void InitData(){
		// Year, displacement, "L" and transmission are joined with no separator, so year 2015 and
		// displacement 1.6 show as "20151.6L" followed by the transmission.
		name.setText(entity.getCarmodel()+" "+entity.getCaryear()+entity.getDisplacement()+"L"+entity.getTransmission());
		price.setText(entity.getPrice());
		pubdate.setText("发布时间: "+entity.getPubdate());
		clickcount.setText("浏览量: "+entity.getClickcount());
		brand.setText(entity.getBrand());
		// Mileage is shown in units of ten thousand kilometres, so a value of 3.5 reads "3.5万公里".
		mileage.setText(entity.getMileage()+"万公里");
		carddate.setText(entity.getCarddate());
		address.setText(entity.getAddress());
		description.setText(entity.getDescription());
		contactinformation.setText(entity.getContactname()+"("+entity.getSource()+")  "+entity.getMobile());
		GetPiclist();
	}
	
	private void GetPiclist(){
		RequestParams params=new RequestParams();
		// Keyed by the id from the detail response rather than the intent id, which is why this
		// request is chained after the detail success.
		params.addQueryStringParameter("toid", entity.getId());
		params.addQueryStringParameter("type", "1,2");
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, picurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(UsedCarDetails.this, "轮播请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("===",arg0.result);
				try {
					JSONObject jsonObject=new JSONObject(arg0.result);
					// The "elements" value is taken out as a string and parsed again into a Gson
					// JsonArray so it can be mapped to a list of PicEntity.
					String piclist=jsonObject.getString("elements");
					Gson gson =new Gson();
					JsonParser parser =new JsonParser();
					JsonArray Jarray=(JsonArray) parser.parse(piclist);  
					imglistEntities=gson.fromJson(Jarray, new TypeToken<List<PicEntity>>() {}.getType());
					// The indicator starts at page one of the list size; five photos give "1/5".
					pagerindicator.setText("1/"+imglistEntities.size());
					initviewpage();	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initviewpage (){
		views=new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		ArrayList<String> vpageimg=new ArrayList<String>();
		// Image URLs are collected first; one ImageView per URL is then built in the same order,
		// so pager positions match list indices.
		for (int i = 0; i < imglistEntities.size(); i++) {
			vpageimg.add(imglistEntities.get(i).getImgurl());
		}
		for (int i = 0; i < vpageimg.size(); i++) {
			ImageView iv=new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(this);
			// The tag holds the photo's index, which the default branch of onClick forwards as the
			// starting position.
			iv.setTag(i);
			BitmapUtils bitmapUtils=new BitmapUtils(this);
			// Image URLs are paths relative to the server, so the server address is prepended.
			bitmapUtils.display(iv, StaticData.SERVER_ADDRESS+vpageimg.get(i));
			views.add(iv);
		}
		MyviewpagerAdapter mypageadaper=new MyviewpagerAdapter(views, this);
		viewpager.setAdapter(mypageadaper);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		viewpager.setCurrentItem(0);
	}
	
	@OnClick({R.id.goback,R.id.call,R.id.ll_share})
	private void OnClicks(View view){
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.call:
			CallPhone();
			break;
		case R.id.ll_share:
			// Dims the activity to half opacity while the share popup is open; the popup's dismiss
			// listener sets it back to 1.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			sharepopwindow.showAtLocation(contentViewshare, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	
	private void CallPhone(){
		// Does nothing until the detail response has set entity, since the number comes from it.
		if (entity == null) {
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + entity.getMobile())); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.qq:
			SetShare.Shareqq(this);
			// Each share target dismisses the popup afterwards, which fires the dismiss listener
			// that restores full opacity.
			sharepopwindow.dismiss();
			break;
		case R.id.qq_friend:
			SetShare.Shareqqspace(this);
			sharepopwindow.dismiss();
			break;
		case R.id.wx:
			SetShare.Sharewx(this);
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
		// Any other view routed here is one of the pager's image views; it opens CarPicShuffling
		// with the full picture list and that view's tag as a string position.
		default:
			Intent intent=new Intent();
			intent.setClass(this, CarPicShuffling.class);
			Bundle mBundle = new Bundle();
            mBundle.putSerializable("SER_KEY", imglistEntities);
            intent.putExtras(mBundle);
            intent.putExtra("position", arg0.getTag()+"");
			startActivity(intent);
			break;
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// Positions are zero-based, so selecting index 2 of 5 photos shows "3/5".
			currentiem=arg0;
			pagerindicator.setText((currentiem+1)+"/"+imglistEntities.size());
		}
	}
	
	private void InitSharepopview() {
		contentViewshare = LayoutInflater.from(this).inflate(
				R.layout.pop_share, null);
		sharepopwindow = new PopupWindow(contentViewshare,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		sharepopwindow.setTouchable(true);
		sharepopwindow.setAnimationStyle(R.style.main_menu_animstyle);
		// A background drawable is set so that touching outside the popup can dismiss it.
		sharepopwindow.setBackgroundDrawable(new BitmapDrawable());
		sharepopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
		// Share buttons are bound after the popup's content view is inflated, because they are
		// looked up inside it.
		InitOnClickview();
	}

	private void InitOnClickview() {
		// 分享到QQ
		contentViewshare.findViewById(R.id.qq).setOnClickListener(this);
		// 分享到空间
		contentViewshare.findViewById(R.id.qq_friend).setOnClickListener(this);
		// 分享到微信
		contentViewshare.findViewById(R.id.wx).setOnClickListener(this);
		// 分享到朋友圈
		contentViewshare.findViewById(R.id.wechat_friend).setOnClickListener(this);
		// 分享到微博
		contentViewshare.findViewById(R.id.sina).setOnClickListener(this);
	}

	@Override
	public void onDismiss() {
		// Restores full window opacity, the same reset the popup's own dismiss listener performs.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide manager it joined in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
