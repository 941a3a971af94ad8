/*
 * Shows the logged-in member's profile and lets them change the avatar or the nickname. onCreate
 * binds the views and calls GetInfo, which posts memberid and, on res 1, fills the views through
 * InitData. For the avatar, tapping the face opens a bottom dialog. A gallery or camera result
 * goes to the system crop activity, which writes into imageUri. The crop result is then uploaded
 * to the server by UpdataHead and sent as PNG bytes to the chat SDK's profile manager. imageUri is
 * shared state across these steps: it is set before the camera starts or when an album result
 * returns, then read by the crop, upload and avatar steps. Nickname editing is done by ModifyName
 * under request code 10000, and the returned value replaces the nickname text.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.XCRoundImageViewByXfermode;
import com.prisatix.yichekecar.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformation extends Activity {
	/**
	 * These request codes route onActivityResult through the album, camera and crop steps of the
	 * avatar flow.
	 */
	private static final int REQUEST_ALBUM = 0;
	private static final int CAMERA = 1;
	private static final int CROPIMAGE = 2;
	private Button gallery;
	private Button pictures;
	private Button cancel;
	private Dialog dialog;
	/**
	 * Location of the photo file. Camera, crop, server upload and chat avatar all use this one
	 * path, so it must be set before the camera or crop intent is started.
	 */
	private Uri imageUri;
	private String infourl = StaticData.SERVER_ADDRESS
			+ "/json/member/info/detail.aspx";
	/**
	 * Null until GetInfo parses a response; InitData reads it only after res is 1.
	 */
	private InfoEntity infoEtinty;
	@OnClick({ R.id.goback })
	private void OnClicksback(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	@ViewInject(R.id.face)
	private XCRoundImageViewByXfermode face = null;
	@ViewInject(R.id.nickname)
	private TextView nickname = null;
	@ViewInject(R.id.realname)
	private TextView realname = null;
	@ViewInject(R.id.mobile)
	private TextView mobile = null;
	@ViewInject(R.id.address)
	private TextView address = null;

	/**
	 * The Intent is built up front but is used only by the nickname and address branches.
	 */
	@OnClick({ R.id.face, R.id.modifyname, R.id.address_button,R.id.other })
	private void OnClicks(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.face:
			showDialog();
			break;
		case R.id.modifyname:
			intent.setClass(this, ModifyName.class);
			// The current nickname goes under "value" and the field name under "parameter"; the
			// edited text comes back under "value" in onActivityResult's case 10000.
			intent.putExtra("value", nickname.getText().toString());
			intent.putExtra("parameter", "nickname");
			startActivityForResult(intent, 10000);
			break;
		case R.id.address_button:
			intent.setClass(this, ShippingAddress.class);
			startActivity(intent);
			break;
		}
	}

	private String url = StaticData.SERVER_ADDRESS + "/json/member/info/update.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinformation);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetInfo();
	}

	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Setting y to the full display height, with x at 0 and full width, places the dialog
		// against the bottom edge as a sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the changed x, y, width and height to the dialog's window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	private void initclick() {
		// Each choice dismisses the dialog after starting the picker or camera, and tapping
		// outside cancels it.
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedgallery();
				dialog.dismiss();
			}
		});
		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	// 请求个人基本资料
	private void GetInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils httpUtils = new HttpUtils();
		// memberid goes in the query string even though the method is POST.
		httpUtils.send(HttpRequest.HttpMethod.POST, infourl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(PersonalInformation.this, "正在加载中");
					};

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						Toast.makeText(PersonalInformation.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("个人信息", responseInfo.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// A malformed body is caught and treated like an empty one: Gson returns
						// null for empty input, and both cases end at the same toast.
						try {
							infoEtinty = gson.fromJson(responseInfo.result,
									InfoEntity.class);
						} catch (JsonSyntaxException e) {
							infoEtinty = null;
						}
						if (infoEtinty == null) {
							Toast.makeText(PersonalInformation.this, "请求失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// res 1 means success; any other value shows the server's msg and leaves
						// the views as they are.
						if (infoEtinty.getRes() == 1) {
							InitData();
						}else{
							Toast.makeText(PersonalInformation.this,infoEtinty.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void InitData() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The face field is a path relative to the server address, so the two are joined to form
		// the image URL.
		bitmapUtils.display(face, StaticData.SERVER_ADDRESS
				+ infoEtinty.getFace());
		// An empty nickname shows a default label instead of a blank field.
		if ("".equals(infoEtinty.getNickname())) {
			nickname.setText("汽车新用户");
		}else{
			nickname.setText(infoEtinty.getNickname());
		}
		realname.setText(infoEtinty.getRealname());
		mobile.setText(infoEtinty.getMobile());
		address.setText(infoEtinty.getAddress());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album and crop results are checked only for non-null data. The camera branch relies on
		// resultCode, because the photo was already written to imageUri and the returned data may
		// be empty.
		switch (requestCode) {
		case REQUEST_ALBUM:
			if (data != null) {
				Uri urlmap = data.getData();
				// The timestamp to the second names a new JPEG in the SD path; the picked image is
				// cropped into that file, leaving the gallery original untouched.
				CharSequence priname = DateFormat.format("yyyyMMddhhmmss",
						Calendar.getInstance(Locale.CHINA));
				File pictures = new File(SDPath.getSDPath(this), priname
						+ ".jpg");
				imageUri = Uri.fromFile(pictures);
				cropImageUri(urlmap, imageUri);
			}
			break;
		case CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera photo is cropped in place: the source and output are the same file.
				cropImageUri(imageUri, imageUri);
			}
			break;
		case CROPIMAGE:
			if (data != null) {
				// The upload and the chat avatar update both read the cropped file at imageUri.
				UpdataHead();
				setPicToView();
			}
			break;
		case 10000:
			if (data != null) {
				String value = data.getStringExtra("value");
				nickname.setText(value);
			}
			break;
		case 20000:
			if (data != null) {
				String value = data.getStringExtra("value");
				realname.setText(value);
			}
			break;

		}
	}

	private void UpdataHead() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The cropped file is sent as a multipart body part named "face", while memberid stays in
		// the query string.
		params.addBodyParameter("face", new File(imageUri.getPath()));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(PersonalInformation.this, "正在修改中");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(PersonalInformation.this,
								"请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// On success the view loads the local cropped file instead of
							// downloading it again; other res values are ignored without a
							// message, and only an unparsable body shows a toast.
							if (json.getInt("res") == 1) {
								BitmapUtils btil = new BitmapUtils(
										PersonalInformation.this);
								btil.display(face, imageUri.getPath());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(PersonalInformation.this,
									"请求失败");
						}
					}
				});
	}

	// 选择系统图库
	private void selectedgallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}

	// 上传聊天头像
	private void setPicToView() {
		// The cropped JPEG is decoded and re-encoded as PNG for the chat profile; PNG is lossless,
		// so the quality value 100 has no effect.
		Bitmap bit = BitmapFactory.decodeFile(imageUri.getPath());
		byte[] bytes = Bitmap2Bytes(bit);
		uploadUserAvatar(bytes);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private void uploadUserAvatar(final byte[] data) {
		// The SDK upload runs on a new background thread, keeping it off the main thread; its
		// outcome is not reported back to the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
						.uploadUserAvatar(data);
			}
		}).start();
	}

	// 选择拍照
	private void selectedpictures() {
		CharSequence name = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		File pictures = new File(SDPath.getSDPath(this), name + ".jpg");
		imageUri = Uri.fromFile(pictures);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * Requests a square 180 by 180 JPEG crop written to the output URI rather than returned in the
	 * intent (return-data false), so the CROPIMAGE branch reads the file from imageUri.
	 */
	private void cropImageUri(Uri uri, Uri uris) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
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
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide activity manager, matching the push in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
