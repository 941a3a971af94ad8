/*
 * Collects a merchant application (name, city, address, ID number, service category, phone, SMS
 * code and up to four images) and submits it as a multipart POST. onCreate injects the views, sets
 * up the geocoder and a city-picker popup, and, when the intent carries a shopid other than empty
 * or "0", loads that shop's details into the form. The city is picked level by level through
 * GetCity and onItemClick, which share arealevel, curarea and cityentity. The picked image goes to
 * the field chosen by clickimg. Submitting validates the form, geocodes city plus address, and
 * then onGetGeoCodeResult builds the request that SendHttpPost sends to the add or update URL.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.entity.CityEntity;
import com.prisatix.car.entity.ShopDetailEntity;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.fragment.IsGoBackFragment.CallbackdataListener;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationEnter extends FragmentActivity implements
		OnCheckedChangeListener, OnGetGeoCoderResultListener,
		OnItemClickListener, CallbackdataListener {
	/**
	 * GetSelectCity checks whether the first segment of an underscore-joined area path is
	 * contained in one of these four entries, and then shows that segment instead of the second
	 * one.
	 */
	private String[] crowncity = { "上海市", "北京市", "天津市", "重庆市" };

	/**
	 * Queried with a fatherid parameter; "0" asks for the top level, and each entry's id asks for
	 * its children.
	 */
	private String cityurl = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";
	/**
	 * Entries of the level shown most recently, replaced on each successful GetCity; onItemClick
	 * reads it at position - 1 because showcities has an extra leading entry.
	 */
	private List<CityEntity> cityentity;
	private String[] showcities;
	private ReleasehiringAdapter adapter;
	/**
	 * Drill-down depth: reset to 0 when the city field is tapped and raised by one on each
	 * successful GetCity, so a value of 3 means the third level is on screen and the next pick
	 * completes the path.
	 */
	private int arealevel;
	/**
	 * Names of the picked levels joined by underscores, for example "P_C_D", sent as the "city"
	 * parameter.
	 */
	private String curarea;
		
	/**
	 * Four-digit code made on this device, sent with the SMS request and compared with the typed
	 * code; while it is null, validation fails with the code error.
	 */
	private String randomcode;
	@ViewInject(R.id.classify_button)
	private TextView classify_button = null;
	@ViewInject(R.id.radiogroup)
	private RadioGroup radiogroup = null;
	@ViewInject(R.id.title)
	private EditText title = null;
	@ViewInject(R.id.city)
	private TextView city = null;
	@ViewInject(R.id.address)
	private EditText address = null;
	@ViewInject(R.id.mobile)
	private EditText mobile = null;
	@ViewInject(R.id.sendmsm)
	private TextView sendmsm = null;
	@ViewInject(R.id.verificationcode)
	private EditText verificationcode = null;
	private String classifyid;// 服务类别id
	@ViewInject(R.id.idcard)
	private EditText idcard = null;
	private String smsurl = StaticData.SERVER_ADDRESS
			+ "/json/system/sendsms.aspx";
	private String shopid;// 商家id 有这个id 说明是已审核过的
	@ViewInject(R.id.license_layout)
	private LinearLayout license_layout = null;
	@ViewInject(R.id.positive)
	private ImageView positive = null;
	@ViewInject(R.id.reverse)
	private ImageView reverse = null;
	@ViewInject(R.id.license)
	private ImageView license = null;// 营业执照
	@ViewInject(R.id.choosehead)
	private ImageView choosehead = null;// logo
	/**
	 * Each image holds either a local file path from the picker or a full server URL set by
	 * initData; only local files that exist get attached to the upload.
	 */
	private String logoimg;
	private String positiveimg;
	private String reverseimg;
	private String licenseimg;
	private int releasetype = 2;// 个人
	private String shopname;
	private String cityvalue;
	private String addressvalue;
	private String idcardvalue;
	/**
	 * addurl is used for a new application and updateurl when shopid is non-empty and not "0"; the
	 * same test appears in GetEditorInfo.
	 */
	private String addurl = StaticData.SERVER_ADDRESS + "/json/shop/add.aspx";
	private String updateurl = StaticData.SERVER_ADDRESS
			+ "/json/shop/update.aspx";

	private Dialog dialog;
	private Button gallery;
	private Button pictures;
	private Button cancel;
	//当前选择的图片: 0 logo, 1 正面, 2 半身照, 3 营业执照
	private int clickimg;
	
	/**
	 * 60-second countdown ticking each second; started only after the SMS endpoint reports
	 * success, and cancelled in onDestroy.
	 */
	private TimeCount time ;
	/**
	 * Window attributes shared by ShowPopView, which dims the window to 0.5, and the popup's
	 * dismiss listener, which restores 1.0.
	 */
	private WindowManager.LayoutParams lp;
	private PopupWindow popwindow;
	private View contentView;
	private GridView gv_city;
	private TextView city_pop_title;
	/**
	 * Forward geocoder whose results arrive in onGetGeoCodeResult; the reverse callback is left
	 * empty.
	 */
	private GeoCoder mSearch;
	
	private String shopdetailurl=StaticData.SERVER_ADDRESS+"/json/shop/detail.aspx";
	private ShopDetailEntity detailEntity;
	@OnClick({ R.id.goback, R.id.choosehead, R.id.city, R.id.classify_button,R.id.sendmsm
		,R.id.positive,R.id.reverse,R.id.license,R.id.apply})
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.choosehead:
			clickimg=0;
			showDialog();
			break;
		case R.id.city:
			arealevel = 0;
			curarea = "";
			GetCity("0");
			break;
		case R.id.classify_button:
			Intent intent = new Intent();
			intent.setClass(ApplicationEnter.this, ServiceClassify.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.sendmsm:
			HttpMsm();
			break;
		case R.id.positive:
			clickimg=1;
			showDialog();
			break;
		case R.id.reverse:
			clickimg=2;
			showDialog();
			break;
		case R.id.license:
			clickimg=3;
			showDialog();
			break;
		case R.id.apply:
			Getparameter();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applicationenter);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		radiogroup.check(R.id.radio_personal);
		time=new TimeCount(60000, 1000);
		radiogroup.setOnCheckedChangeListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		lp = getWindow().getAttributes();
		Initpopview();
		APPCont.getInstance().getActivityManager().pushActivity(this);
		mobile.setText(StaticData.loginusername);
		GetEditorInfo();
	}
	
	/**
	 * A non-empty shopid other than "0" puts the screen in edit mode and fills the form from the
	 * server.
	 */
	private void GetEditorInfo(){
		shopid=getIntent().getStringExtra("shopid");
		if(!TextUtils.isEmpty(shopid)&&!TextUtils.equals("0",shopid)){
			GetData(shopid);
		}
	}
	/**
	 * Posts the id as a query parameter and maps the whole response body onto ShopDetailEntity; a
	 * failure only shows a toast and leaves the form empty.
	 */
	private void GetData(String shopid){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", shopid);
		new HttpUtils().send(HttpMethod.POST, shopdetailurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(ApplicationEnter.this,"正在拼命加载");
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ApplicationEnter.this, "请求失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("已审核信息", responseInfo.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						detailEntity=gson.fromJson(responseInfo.result,ShopDetailEntity.class);
						initData();
					}
				});
	}
	
	/**
	 * Image fields are set to full server URLs, which pass the non-empty checks in
	 * IsEffectiveness. curarea takes the stored city path, so a resubmission without re-picking
	 * the city sends the same value. Checking radio_shops for sign "1" fires onCheckedChanged,
	 * which shows the licence row.
	 */
	private void initData(){
		title.setText(detailEntity.getName());
		city.setText(GetSelectCity(detailEntity.getCity()));
		address.setText(detailEntity.getAddress());
		idcard.setText(detailEntity.getIdnumber());
		classify_button.setText(detailEntity.getCatename());
		mobile.setText(detailEntity.getMobile());
		classifyid=detailEntity.getCateid();
		curarea=detailEntity.getCity();
		if(!TextUtils.isEmpty(detailEntity.getLogo())){
			new BitmapUtils(this).display(choosehead, StaticData.SERVER_ADDRESS+detailEntity.getLogo());
			logoimg=StaticData.SERVER_ADDRESS+detailEntity.getLogo();
		}
		if(!TextUtils.isEmpty(detailEntity.getIdfront())){
			new BitmapUtils(this).display(positive, StaticData.SERVER_ADDRESS+detailEntity.getIdfront());
			positiveimg=StaticData.SERVER_ADDRESS+detailEntity.getIdfront();
		}
		if(!TextUtils.isEmpty(detailEntity.getIdback())){
			new BitmapUtils(this).display(reverse, StaticData.SERVER_ADDRESS+detailEntity.getIdback());
			reverseimg=StaticData.SERVER_ADDRESS+detailEntity.getIdback();
		}
		if(TextUtils.equals("1", detailEntity.getSign())){
			releasetype=1;
			radiogroup.check(R.id.radio_shops);
			if(!TextUtils.isEmpty(detailEntity.getLicense())){
				new BitmapUtils(this).display(license, StaticData.SERVER_ADDRESS+detailEntity.getLicense());
				licenseimg=StaticData.SERVER_ADDRESS+detailEntity.getLicense();
			}
		}else{
			releasetype=2;
			radiogroup.check(R.id.radio_personal);
		}
		
	}
	/**
	 * Returns the label shown in the city field for an underscore path. For "A_B_C", it returns
	 * "A" when an entry of crowncity contains "A", and otherwise "B". An empty value, or a path
	 * with any other segment count, gives "".
	 */
	private String GetSelectCity(String sel_city){
		if(TextUtils.isEmpty(sel_city)){
			return "";
		}
		String[] split = sel_city.split("_");
		if(split.length==3){
			String s = split[0];
			for (int i = 0; i < crowncity.length; i++) {
				String crown = crowncity[i];
				if(crown.contains(s)){
					return s;
				}
			}
			return split[1];
		}
		return "";
	}
	/**
	 * 初始化城市选择弹窗
	 */
	private void Initpopview() {
		// Built once and reused by every ShowPopView; the grid's item clicks go to onItemClick,
		// and the complete button only dismisses the popup.
		contentView = LayoutInflater.from(ApplicationEnter.this).inflate(
				R.layout.pop_seekcargo, null);
		city_pop_title = (TextView) contentView.findViewById(R.id.title);
		contentView.findViewById(R.id.complete).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popwindow.dismiss();
					}
				});
		gv_city = (GridView) contentView.findViewById(R.id.listview);
		gv_city.setOnItemClickListener(this);
		popwindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenSize.dip2px(ApplicationEnter.this, 240),
				true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.main_menu_animstyle);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// Any dismissal, whether by a finished pick, "complete" or the whole-country entry,
		// restores full window brightness and sets arealevel to 1; a new pick starts again from 0
		// through the city click.
		popwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				arealevel = 1;
			}
		});
	}

	/**
	 * Submission runs in two steps: synchronous validation, then an asynchronous geocode whose
	 * callback builds and sends the request.
	 */
	private void Getparameter(){
		if(IsEffectiveness()){
			GetLatLng();
		}
	}
	/**
	 * The geocoder receives the displayed city label from GetSelectCity as its city, and the typed
	 * street address as its address.
	 */
	private void GetLatLng(){
		if(TextUtils.isEmpty(cityvalue)){
			StaticData.Settoast(this, "请填写城市");
		}else{
			mSearch.geocode(new GeoCodeOption().city(cityvalue).address(addressvalue));
		}
	}
	/**
	 * Also stores the trimmed text fields in shopname, cityvalue, addressvalue and idcardvalue,
	 * which GetLatLng and onGetGeoCodeResult read later, so it must run first. Checks run in a
	 * fixed order: required text, then the SMS code, category, logo, front image, back image, and
	 * finally the licence for shops. The first failure shows its toast and returns false.
	 */
	private boolean IsEffectiveness() {
		shopname = title.getText().toString().trim();
		cityvalue = city.getText().toString().trim();
		addressvalue = address.getText().toString().trim();
		idcardvalue = idcard.getText().toString().trim();
		String str_classify = classify_button.getText().toString().trim();
		if (!TextUtils.isEmpty(shopname) && !TextUtils.isEmpty(cityvalue)
				&& !TextUtils.isEmpty(addressvalue)
				&& !TextUtils.isEmpty(idcardvalue)) {
			if (randomcode != null
					&& randomcode.equals(verificationcode.getText().toString()
							.trim())) {
				if (TextUtils.isEmpty(str_classify)) {
					StaticData.Settoast(this, "请选择服务类别");
				} else if (TextUtils.isEmpty(logoimg)) {
					StaticData.Settoast(this, "请选择商家LOGO");
				} else if (TextUtils.isEmpty(positiveimg)) {
					StaticData.Settoast(this, "请选择身份证正面照");
				} else if (TextUtils.isEmpty(reverseimg)) {
					StaticData.Settoast(this, "请选择半身照");
				}else if (releasetype == 1&&(TextUtils.isEmpty(licenseimg)||!new File(licenseimg).exists())) {
					StaticData.Settoast(this, "请选择营业执照");
				} else {
					return true;
				}
			} else {
				StaticData.Settoast(this, "验证码有误");
			}
		} else {
			StaticData.Settoast(this, "请填写完整");
		}
		return false;
	}

	/**
	 * Each tap makes a new code and replaces randomcode, so a code from an earlier SMS no longer
	 * passes validation.
	 */
	private void HttpMsm() {
		if ("".equals(mobile.getText().toString().trim())) {
			StaticData.Settoast(this, "请输入手机号");
		} else {
			randomcode=Getrandomnumber();
			SetSmM(mobile.getText().toString());
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 */
	private void SetSmM(String mobile) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("code", randomcode);// 随加四位数
		new HttpUtils().send(HttpMethod.POST, smsurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(ApplicationEnter.this,"正在发送短信");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ApplicationEnter.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						Log.e("===", responseInfo.result);
						try {
							JSONObject jsonobject = new JSONObject(
									responseInfo.result);
							String statusCode = jsonobject
									.getString("statusCode");
							if ("000000".equals(statusCode)) {
								time.start();
							} else {
								StaticData.Settoast(ApplicationEnter.this,
										"发送失败,请联系客服");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Concatenates four independent digits from 0 to 9 and keeps leading zeros, so the draws 0, 7,
	 * 3, 9 give "0739"; there are 10,000 possible codes.
	 */
	private String Getrandomnumber(){
		Random random=new SecureRandom();
		String num="";
		num=random.nextInt(10)+""+random.nextInt(10)+""+random.nextInt(10)+""+random.nextInt(10);
		return num;
	}
	/**
	 * The gallery branch needs only non-null data, while the camera branch needs RESULT_OK because
	 * the photo is written to imageUri. Both downscale through PictureUtil and write a JPEG at
	 * quality 90 to "small_" plus the original name. They store that copy, or the original path if
	 * compress returns false. An IOException is logged and leaves every field unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ALBUM:
			if (data != null) {
				try {
					String picturepath=Selectimage(data);
					// Selectimage returns null when the media query finds no file path, and then
					// nothing is stored.
					if (picturepath == null) {
						break;
					}
					File f = new File(picturepath);
					Bitmap bm = PictureUtil
							.getSmallBitmap(picturepath);
					File file = new File(SDPath.getSDPath(this), "small_"
							+ f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					boolean compress = bm.compress(
							Bitmap.CompressFormat.JPEG, 90,
							fos);
					fos.close();
					if (compress) {
						SetImaPath(file.getPath());
					} else {
						SetImaPath(picturepath);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				File f = new File(imageUri.getPath());
				Bitmap bm = PictureUtil
						.getSmallBitmap(imageUri.getPath());
				File file = new File(SDPath.getSDPath(this), "small_"
						+ f.getName());
				FileOutputStream fos = new FileOutputStream(file);
				boolean compress = bm.compress(Bitmap.CompressFormat.JPEG,
						90, fos);
				fos.close();
				if (compress) {
					SetImaPath(file.getPath());
				} else {
					SetImaPath(imageUri.getPath());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// Takes the output path from imageUri and routes it by clickimg in the same way as
		// SetImaPath.
		case CROPIMAGE:
			if (clickimg==1) {
				positiveimg=imageUri.getPath();
				new BitmapUtils(this).display(positive, positiveimg);
			} else if (clickimg==2) {
				reverseimg=imageUri.getPath();
				new BitmapUtils(this).display(reverse, imageUri.getPath());
			} else if (clickimg==3) {
				licenseimg=imageUri.getPath();
				new BitmapUtils(this).display(license, imageUri.getPath());
			}else if(clickimg==0){
				logoimg=imageUri.getPath();
				new BitmapUtils(this).display(choosehead, logoimg);
			}
			break;
		// Reply from ServiceClassify; a null intent keeps the previous category.
		case 1000:
			if (data != null) {
				String classifyname = data.getStringExtra("classifyname");
				classify_button.setText(classifyname);
				classifyid = data.getStringExtra("classifyid");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Routes a path to the image field picked by clickimg and shows it; a clickimg outside 0 to 3
	 * does nothing.
	 */
	private void SetImaPath(String selectimage){
		if (clickimg==1) {
			positiveimg=selectimage;
			new BitmapUtils(this).display(positive, positiveimg);
		} else if (clickimg==2) {
			reverseimg=selectimage;
			new BitmapUtils(this).display(reverse, reverseimg);
		} else if (clickimg==3) {
			licenseimg=selectimage;
			new BitmapUtils(this).display(license, licenseimg);
		}else if(clickimg==0){
			logoimg=selectimage;
			new BitmapUtils(this).display(choosehead, logoimg);
		}
	}



	/**
	 * Shows the chooser as a full-width sheet; setting y to the display height pushes it to the
	 * bottom of the screen. Tapping outside cancels it.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽高
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Both options start their activity and then dismiss the dialog; cancel only dismisses it.
	 */
	private void initclick() {
		// 注册控件的点击事件
		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedgallery();
				dialog.dismiss();
			}
		});
		pictures.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Request codes 0, 1 and 2 are handled in onActivityResult; they stay distinct from 1000,
	 * which the category screen uses.
	 */
	private static final int REQUEST_ALBUM = 0;
	private static final int CAMERA = 1;
	private static final int CROPIMAGE = 2;
	/**
	 * Set by selectedpictures before the camera starts and read back in the CAMERA and CROPIMAGE
	 * branches.
	 */
	private Uri imageUri;

	private void selectedgallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}

	/**
	 * The file name comes from the current time to the second (yyyyMMddkkmmss), so each capture
	 * gets a new file unless two start within the same second.
	 */
	private void selectedpictures() {
		String priname = (String) android.text.format.DateFormat.format(
				"yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));
		File picture = new File(SDPath.getSDPath(this), priname
				+ ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * Asks a crop activity for a square (1:1) scaled JPEG written to uris, without returning
	 * bitmap data; the reply comes back under CROPIMAGE.
	 */
	private void cropImageUri(Uri uri, Uri uris) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uris);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_shops:
			// 展示营业执照
			license_layout.setVisibility(View.VISIBLE);
			releasetype=1;
			break;
		case R.id.radio_personal:
			license_layout.setVisibility(View.GONE);
			releasetype=2;
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		if (geoCodeResult == null
				|| geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "未识别地址,请重新输入地址", Toast.LENGTH_LONG).show();
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("memberid", StaticData.memberid);// 会员id
			params.addBodyParameter("name", shopname);// 店名
			params.addBodyParameter("idnumber", idcardvalue);// 法人身份证号码
			params.addBodyParameter("cateid", classifyid);// 服务类别id
			params.addBodyParameter("sign", releasetype + "");// 商家类型
																// 1为商铺,2为个人
			params.addBodyParameter("city", curarea);// 城市
			params.addBodyParameter("address", addressvalue);// 地址
			params.addBodyParameter("mobile", mobile.getText().toString().trim());// 手机号
			params.addBodyParameter("lat",String.valueOf(geoCodeResult.getLocation().latitude));//纬度
			params.addBodyParameter("lng",String.valueOf(geoCodeResult.getLocation().longitude));//经度
			try {
				if (releasetype==1&&new File(licenseimg).exists()) {
					params.addBodyParameter("license", new FileInputStream(
							new File(licenseimg)), new File(licenseimg)
							.length(), "license");
				}
				if (new File(positiveimg).exists()) {
					params.addBodyParameter("idfront", new FileInputStream(
							new File(positiveimg)), new File(positiveimg)
							.length(), "idfront");
				}
				if(new File(logoimg).exists()){
					params.addBodyParameter("logo", new FileInputStream(
						new File(logoimg)), new File(logoimg)
						.length(), "logo");
				}
				if (new File(reverseimg).exists()) {
					params.addBodyParameter("idback", new FileInputStream(
							new File(reverseimg)), new File(reverseimg)
							.length(), "idback");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			SendHttpPost(params);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		
	}
	/**
	 * An empty shopid or "0" selects the add endpoint. The server's msg is shown in every case,
	 * and only res 1 closes the screen.
	 */
	private void SendHttpPost(RequestParams params){
		String url="";
		if(!TextUtils.isEmpty(shopid)&&!TextUtils.equals("0", shopid)){
			url=updateurl;
		}else{
			url=addurl;
		}
		Log.e("url", url);
		new HttpUtils().send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
			// A loading dialog is made per request in onStart and closed in both outcome
			// callbacks.
			private Dialog createLoadingDialog;
			@Override
			public void onStart() {
				createLoadingDialog = DilongCustom.createLoadingDialog(
						ApplicationEnter.this, "正在加载中");
				createLoadingDialog.show();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				createLoadingDialog.dismiss();
				StaticData.Settoast(ApplicationEnter.this, "操作失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				createLoadingDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int res = json.getInt("res");
					String msg = json.getString("msg");
					StaticData.Settoast(ApplicationEnter.this, msg);
					if (res == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		HintBack();
	}
	/**
	 * Shows the confirmation fragment; the user's answer comes back through SetBack.
	 */
	private void HintBack(){
		IsGoBackFragment goBackFragment = new IsGoBackFragment();
		goBackFragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		goBackFragment.show(ft, "df");
	}
	@Override
	public void SetBack(int type) {
		if(type==1){
			finish();
		}
	}
	
	
	
	
	
	/**
	 * Resolves a gallery URI to a file path by reading the MediaStore DATA column of the first
	 * row. Returns null when the cursor is null, the row is missing or the column is absent.
	 */
	private String Selectimage(Intent data){
		String picturepath = null;
		Uri selectedImage = data.getData();
		if(null != selectedImage ) {
			String selUri = selectedImage.toString();
			String filet = selUri.substring(10, selUri.length());
			if (filet.startsWith("com.sec.android.gallery3d")) {
			}
		}
		String[] filepathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filepathColumn, 
				null, null, null);
		if (cursor == null) {
			return null;
		}
		int columnIndex = cursor.getColumnIndex(filepathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			picturepath = cursor.getString(columnIndex);
		}
		cursor.close();
		return picturepath;
	}
	
	
	
	
	
	
	
	/**
	 * On res 1, raises arealevel, replaces cityentity with the parsed list and opens the grid. Any
	 * other res value, or a parse error, leaves the popup state as it was and shows nothing.
	 */
	private void GetCity(String fatherid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("fatherid", fatherid);
		new HttpUtils().send(HttpMethod.POST, cityurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(ApplicationEnter.this,"正在拼命加载");
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ApplicationEnter.this, "请求失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> args0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(args0.result);
							if (json.getInt("res") == 1) {
								arealevel++;
								String elements = json.getString("elements");
								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								JsonArray provincesArray = (JsonArray) parser
										.parse(elements);
								cityentity = gson
										.fromJson(
												provincesArray,
												new TypeToken<List<CityEntity>>() {
												}.getType());
								SetStartting();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Builds labels with one extra leading slot for the whole-country entry, so three entities
	 * give an array of length 4 and grid position i maps to entity i - 1.
	 */
	private void SetStartting(){
		showcities = new String[cityentity.size() + 1];
		showcities[0] = "全国";
		for (int i = 1; i < cityentity.size() + 1; i++) {
			showcities[i] = cityentity.get(i - 1).getName();
		}
		ShowPopView("城市地址");
		gv_city.setNumColumns(4);
		adapter = new ReleasehiringAdapter(ApplicationEnter.this,
				showcities);
		gv_city.setAdapter(adapter);
		
	}

	/**
	 * 显示城市选择框
	 * 
	 * @param titlename
	 */
	private void ShowPopView(String titlename) {
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		city_pop_title.setText(titlename);
	}
	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		if(position==0){
			popwindow.dismiss();
			curarea="";
		}else{
			if(arealevel==3){
				String str_city= cityentity.get(position - 1).getName();
				popwindow.dismiss();
				curarea=String.format("%s_%s", curarea,str_city);
				city.setText(GetSelectCity(curarea));
			}else{
				// GetCity is asynchronous, so cityentity still holds the tapped list when the name
				// is read just below.
				String cityid = cityentity.get(position - 1).getId();
				GetCity(cityid);
				String str_city= cityentity.get(position - 1).getName();
				if(TextUtils.isEmpty(curarea)){
					curarea=String.format("%s%s", curarea,str_city);
				}else{
					curarea=String.format("%s_%s", curarea,str_city);
				}
			}
		}
	}
	
	
	/**
	 * Each tick locks the send button and shows the remaining seconds, so 59000 ms shows "59s重发".
	 * onFinish unlocks the button so a new code can be requested.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendmsm.setText("重新获取");
			sendmsm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendmsm.setClickable(false);
			sendmsm.setText((millisUntilFinished / 1000) + "s重发");
		}
	}
	

	
}
