/*
 * Runs a form that creates a rescue listing, or edits one when the launching intent carries
 * "editor_id". In edit mode it first loads the record by POST and fills the fields; otherwise it
 * keeps the "id" extra as the shop id for a new listing. The release button validates the form and
 * the chosen picture, then asks the Baidu geocoder to locate the city and address. Only a
 * successful geocode result builds the request and posts it to the add or update endpoint.
 * Pictures come from the gallery or camera, are shrunk and re-saved as "small_" JPEGs, and their
 * path is kept in Picpath for upload.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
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
import com.prisatix.car.entity.RescueDetailEntity;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.XCRoundImageViewByXfermode;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布救援
 */
public class ReleaseRescue extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener, OnGetGeoCoderResultListener,
		IsGoBackFragment.CallbackdataListener {
	@ViewInject(R.id.img)
	private XCRoundImageViewByXfermode img = null;
	@ViewInject(R.id.checkbox)
	private CheckBox checkBox = null;
	@ViewInject(R.id.ed_price)
	private EditText ed_price = null;
	@ViewInject(R.id.name)
	private EditText name = null;
	@ViewInject(R.id.address)
	private EditText address = null;
	@ViewInject(R.id.mobile)
	private EditText mobile = null;
	@ViewInject(R.id.servicetime)
	private EditText servicetime = null;
	@ViewInject(R.id.serviceobject)
	private EditText serviceobject = null;
	@ViewInject(R.id.ed_city)
	private EditText ed_city = null;
	/**
	 * Snapshot of the form taken by IsEffectiveData. onGetGeoCodeResult later reads these fields,
	 * so they must be filled before geocoding starts.
	 */
	private String name_value, address_value, mobile_value, servicetime_value,
			serviceobject_value, ed_price_value;
	/**
	 * Price sent to the server: the typed fee, or "0" when the checkbox is ticked.
	 */
	private String price = "";
	/**
	 * Target file for the camera shot. The CAMERA and CROPIMAGE results read it back, so it is
	 * null unless selectedpictures has run first.
	 */
	private Uri imageUri;
	private static final int REQUEST_ALBUM = 3;// 相册
	private static final int CAMERA = 4;// 拍照
	private static final int CROPIMAGE = 5;
	/**
	 * Local path of the picture to upload. It is set only in onActivityResult, and IsEffectiveData
	 * requires it to name an existing file.
	 */
	private String Picpath;
	/**
	 * Shop id from the launching intent. It is read only when editor_id is absent and is sent as
	 * "shopid" for new listings.
	 */
	private String id;
	/**
	 * Id of the listing being edited. When it is non-null the title changes, the record is loaded,
	 * and the update URL is used instead of the add URL.
	 */
	private String editor_id;
	/**
	 * Geocoder whose result callback continues the release flow that GetLatLng starts.
	 */
	private GeoCoder mSearch;
	private RescueDetailEntity detailEntity;
	private String url = StaticData.SERVER_ADDRESS + "/json/rescue/add.aspx";
	private String updateurl = StaticData.SERVER_ADDRESS
			+ "/json/rescue/update.aspx";
	private String editorurl = StaticData.SERVER_ADDRESS
			+ "/json/rescue/detail.aspx";
	@ViewInject(R.id.title)
	private TextView title = null;

	/**
	 * Back asks for confirmation instead of closing directly. The picture opens the source
	 * chooser, and release starts validation.
	 */
	@OnClick({ R.id.goback, R.id.img, R.id.release_button })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.img:
			showDialog();
			break;
		case R.id.release_button:
			HttpRelease();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releaserescue);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Registers this screen with the app's activity stack; onDestroy pops it again.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		InitData();
	}

	private void InitData() {
		mSearch = GeoCoder.newInstance();
		// Registered here so that the geocode requests sent later from GetLatLng are delivered to
		// onGetGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		// In edit mode the "id" extra is never read, so id stays null and onGetGeoCodeResult sends
		// editor_id in its place.
		editor_id = getIntent().getStringExtra("editor_id");
		if (editor_id != null) {
			title.setText("修改救援");
			GetEditorData();
		} else {
			id = getIntent().getStringExtra("id");
		}
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Loads the record to edit. A loading dialog stays up until either callback runs; the body is
	 * parsed with Gson into detailEntity and then copied into the views.
	 */
	private void GetEditorData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", editor_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, editorurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseRescue.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseRescue.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("=====",arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						detailEntity = gson.fromJson(arg0.result,
								RescueDetailEntity.class);
						SetViewData();
					}
				});
	}

	/**
	 * The logo is a server-relative path, so it is appended to SERVER_ADDRESS, with the camera
	 * icon shown while loading and on failure. Picpath is not set here, so an edit still needs a
	 * newly picked picture before IsEffectiveData passes.
	 */
	private void SetViewData() {
		name.setText(detailEntity.getName());
		ed_city.setText(detailEntity.getCity());
		address.setText(detailEntity.getAddress());
		mobile.setText(detailEntity.getMobile());
		servicetime.setText(detailEntity.getServicetime());
		serviceobject.setText(detailEntity.getServiceobject());
		ed_price.setText(detailEntity.getRescueprice());
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		Log.e("====", detailEntity.getLogo());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_camera);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_camera);
		bitmapUtils.display(img, StaticData.SERVER_ADDRESS
				+ detailEntity.getLogo());
	}

	/**
	 * Release runs in two stages: validation here, then posting from the geocoder callback.
	 * Nothing is sent if validation fails or the address cannot be located.
	 */
	private void HttpRelease() {
		if (IsEffectiveData()) {
			GetLatLng();
		}
	}

	private void GetLatLng() {
		// The city is checked here instead of in IsEffectiveData. The geocode query combines the
		// raw city text with the address snapshot taken during validation.
		if ("".equals(ed_city.getText().toString())) {
			StaticData.Settoast(ReleaseRescue.this, "请填写城市");
		} else {
			mSearch.geocode(new GeoCodeOption().city(
					ed_city.getText().toString()).address(address_value));
		}
	}

	/**
	 * Posts a prepared parameter set to httpurl with a progress dialog. The reply must be JSON
	 * carrying an integer "res" and a string "msg".
	 */
	private void HttpPost(RequestParams params, String httpurl) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, httpurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseRescue.this, "正在发布数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseRescue.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// Only res == 1 closes the screen. Any other value leaves the form
							// open with the server's msg shown. If the JSON is malformed, the
							// error is printed and a failure toast is shown.
							int res = json.getInt("res");
							String msg = json.getString("msg");
							StaticData.Settoast(ReleaseRescue.this, msg);
							if (res == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(ReleaseRescue.this, "操作失败");
						}
					}
				});
	}

	/**
	 * Copies the five text fields into the *_value snapshot and returns true only when all five
	 * are non-empty, a price is resolved, and Picpath names an existing file. Each failure shows a
	 * single toast and returns false. For example, with the checkbox ticked and the fee box empty,
	 * price becomes "0" and validation continues to the picture check.
	 */
	private boolean IsEffectiveData() {
		boolean flag = false;
		name_value = name.getText().toString();
		address_value = address.getText().toString();
		mobile_value = mobile.getText().toString();
		servicetime_value = servicetime.getText().toString();
		serviceobject_value = serviceobject.getText().toString();
		if (!"".equals(name_value) && !"".equals(address_value)
				&& !"".equals(mobile_value) && !"".equals(servicetime_value)
				&& !"".equals(serviceobject_value)) {
			if (!checkBox.isChecked()) {
				ed_price_value = ed_price.getText().toString();
				if ("".equals(ed_price_value)) {
					StaticData.Settoast(ReleaseRescue.this, "请添加费用");
					return flag;
				}
				price = ed_price_value;
			} else {
				price = "0";
			}
			// A path whose file has since disappeared gets the same toast as no picture at all.
			if (TextUtils.isEmpty(Picpath)) {
				StaticData.Settoast(ReleaseRescue.this, "请选择图片");
			} else {
				if (new File(Picpath).exists()) {
					flag = true;
				} else {
					StaticData.Settoast(ReleaseRescue.this, "请选择图片");
				}
			}
		} else {
			StaticData.Settoast(ReleaseRescue.this, "请填写数据");
		}
		return flag;
	}

	/**
	 * While the checkbox is ticked, the fee field is disabled and greyed; IsEffectiveData then
	 * ignores its contents and uses "0".
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1) {
			ed_price.setEnabled(false);
			ed_price.setTextColor(Color.parseColor("#D3D3D3"));
		} else {
			ed_price.setEnabled(true);
			ed_price.setTextColor(Color.parseColor("#666666"));
		}
	}

	/**
	 * 弹出dialog
	 */
	private Dialog dialog;
	private Button gallery, pictures, cancel;

	/**
	 * Builds a full-width dialog with gallery, camera and cancel buttons. Setting y to the screen
	 * height pushes it toward the bottom edge, and a touch outside closes it.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		// initclick reads the three button fields, so it must run after they are looked up. Its
		// listeners dismiss the dialog field, which is assigned just below and read only when a
		// button is tapped.
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initclick() {
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedgallery();
				dialog.dismiss();
			}
		});
		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 从相册中选择
	 */
	private void selectedgallery() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, REQUEST_ALBUM);
	}

	/**
	 * 照相选择
	 */
	private void selectedpictures() {
		// The capture goes to a JPEG named by the current date and time in the app's SD path.
		// imageUri keeps its location for the CAMERA result.
		String priname = (String) DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		File picture = new File(SDPath.getSDPath(ReleaseRescue.this), priname
				+ ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * Requests a 3:2 crop scaled to 180x120, written as JPEG to Newuri instead of being returned
	 * in the intent; the result comes back as CROPIMAGE.
	 */
	private void cropImageUri(Uri uri, Uri Newuri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 120);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Newuri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}

	/**
	 * Acitvity接收返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相册选择
		case REQUEST_ALBUM:
			// Gallery result: the picked URI is resolved to a file path, shrunk with PictureUtil
			// and saved as a quality-90 JPEG named "small_" plus the original name. If compress
			// returns false or writing throws, the original file is shown and uploaded instead.
			if (data != null) {
				String selectimage = Selectimage(data);
				if (selectimage == null) {
					// No resolvable path leaves Picpath and the image view unchanged.
					break;
				}
				try {
					File f = new File(selectimage);
					Bitmap bm = PictureUtil.getSmallBitmap(selectimage);
					File file = new File(
							SDPath.getSDPath(ReleaseRescue.this), "small_"
									+ f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					boolean compress = bm.compress(
							Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					if (compress) {
						Picpath = file.getPath();
						new BitmapUtils(this).display(img, file.getPath());
					} else {
						Picpath = selectimage;
						new BitmapUtils(this).display(img, selectimage);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Picpath = selectimage;
					new BitmapUtils(this).display(img, selectimage);
				}

			}
			break;
		// 拍照返回
		case CAMERA:
			// Camera result: the target file must exist before anything is done. The shrink, save
			// and fallback steps then match the gallery case.
			if (new File(imageUri.getPath()).exists()) {
				try {
					File f = new File(imageUri.getPath());
					Bitmap bm = PictureUtil.getSmallBitmap(imageUri.getPath());
					File file = new File(
							SDPath.getSDPath(ReleaseRescue.this), "small_"
									+ f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					boolean compress = bm.compress(
							Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					if (compress) {
						Picpath = file.getPath();
						new BitmapUtils(this).display(img, file.getPath());
					} else {
						Picpath = imageUri.getPath();
						new BitmapUtils(this).display(img, imageUri.getPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
					Picpath = imageUri.getPath();
					new BitmapUtils(this).display(img, imageUri.getPath());
				}
			}
			break;
		// The crop result only refreshes the image view from imageUri; Picpath is left unchanged.
		case CROPIMAGE:
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				new BitmapUtils(this).display(img, imageUri.getPath());
			}
			break;
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the picked URI. It returns null when the query gives
	 * no cursor, no first row or no such column.
	 */
	private String Selectimage(Intent data) {
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String uristr = selectedImage.toString();
			if (uristr.substring(10, uristr.length()).startsWith(
					"com.sec.android.gallery3d")) {
			}
		}
		String[] filepathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filepathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		String picturepath = null;
		int columnIndex = cursor.getColumnIndex(filepathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			picturepath = cursor.getString(columnIndex);
		}
		cursor.close();
		return picturepath;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Second stage of release: on a located address, the coordinates and the validated
		// snapshot go out as query parameters and the picture as a file body. Edit mode adds "id"
		// and posts to the update URL; otherwise "shopid" is added and the add URL is used. A null
		// result or any error code only shows a toast asking for a more detailed address.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.e("经纬度",
					String.valueOf(result.getLocation().latitude) + "==="
							+ String.valueOf(result.getLocation().longitude));
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("city", ed_city.getText().toString()
					.trim());
			params.addQueryStringParameter("name", name_value);
			params.addQueryStringParameter("servicetime", servicetime_value);
			params.addQueryStringParameter("serviceobject", serviceobject_value);
			params.addQueryStringParameter("rescueprice", price);
			params.addQueryStringParameter("address", address_value);
			params.addQueryStringParameter("mobile", mobile_value);
			params.addQueryStringParameter("latitude",
					String.valueOf(result.getLocation().latitude));
			params.addQueryStringParameter("longitude",
					String.valueOf(result.getLocation().longitude));
			if (!TextUtils.isEmpty(Picpath)) {
				params.addBodyParameter("file", new File(Picpath));
			}
			if (editor_id != null) {
				params.addQueryStringParameter("id", editor_id);
				HttpPost(params, updateurl);
			} else {
				params.addQueryStringParameter("shopid", id);
				HttpPost(params, url);
			}
		} else {
			Toast.makeText(this, "地址不明确,请输入详细地址", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only forward geocoding is requested in this activity, so this callback has no work to do.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {

	}

	// 按下后退按钮
	@Override
	public void onBackPressed() {
		HintBack();
	}

	/**
	 * Shows the confirmation fragment, which reports the user's answer through SetBack.
	 */
	private void HintBack() {
		IsGoBackFragment goBackFragment = new IsGoBackFragment();
		goBackFragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		goBackFragment.show(ft, "df");
	}

	@Override
	public void SetBack(int type) {
		// Only type 1 closes the screen; any other answer keeps the form and its contents.
		if (1 == type) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
