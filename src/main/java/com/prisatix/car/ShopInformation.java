/*
 * Shows a shop's details, received as a serialized entity, and lets the user change each field or
 * the shop image. Each text field opens its own editor screen with a request code, and
 * onActivityResult copies the returned "value" extra into both the view and the entity. Tapping
 * the image opens a bottom dialog for gallery or camera. Either path goes through a 180x180 system
 * crop written to imageUri, which is then posted to the server. imageUri is the state these steps
 * share: it is set before the camera or crop starts, then read by the crop, the upload and the
 * display.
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

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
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
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.entity.ShopDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.XCRoundImageViewByXfermode;
import com.prisatix.yichekecar.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushed onto the app-wide activity stack in onCreate and popped in onDestroy, so the two calls
 * must stay paired.
 */
public class ShopInformation extends Activity {

	@ViewInject(R.id.img)
	private XCRoundImageViewByXfermode img = null;
	@ViewInject(R.id.name)
	private TextView name = null;
	@ViewInject(R.id.mobile)
	private TextView mobile = null;
	@ViewInject(R.id.address)
	private TextView address = null;
	@ViewInject(R.id.description)
	private TextView description = null;
	@ViewInject(R.id.deliveryaddress)
	private TextView deliveryaddress = null;

	/**
	 * Endpoint that receives the cropped logo; ShopIntroduction posts the description to the same
	 * path.
	 */
	private String headurl = StaticData.SERVER_ADDRESS
			+ "/json/shop/update.aspx";
	
	/**
	 * Bound by ViewUtils.inject. Each editor's request code maps back to one field in
	 * onActivityResult: 0 description, 1 name, 2 mobile, 6 receiver address, 7 send address. Every
	 * case except goback and img reads shopDetailEntity, so InitData must already have run.
	 */
	@OnClick({ R.id.goback, R.id.img, R.id.introduction, R.id.name_button,
			R.id.editormobile,R.id.setdeliveryaddrrss,R.id.setaddrrss})
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.img:
			showDialog();
			break;
		case R.id.setaddrrss:
			intent.setClass(this, SetShopAddress.class);
			intent.putExtra("receiverid", shopDetailEntity.getReceiverid());
			// Both address cases open SetShopAddress; they differ only in the type value and in
			// which id extra they carry.
			intent.putExtra("type", "1");
			startActivityForResult(intent, 6);
			break;
		case R.id.setdeliveryaddrrss:
			intent.setClass(this, SetShopAddress.class);
			intent.putExtra("sendid", shopDetailEntity.getSendid());
			intent.putExtra("type", "2");
			startActivityForResult(intent, 7);
			break;
		case R.id.editormobile:
			intent.setClass(this, EditorShopMobile.class);
			intent.putExtra("mobile", shopDetailEntity.getMobile());
			startActivityForResult(intent, 2);
			break;

		case R.id.name_button:
			intent.setClass(this, EditorShopName.class);
			intent.putExtra("name", shopDetailEntity.getName());
			startActivityForResult(intent, 1);
			break;
		case R.id.introduction:
			intent.setClass(this, ShopIntroduction.class);
			intent.putExtra("description", shopDetailEntity.getDescription());
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopinformation);
		// Fills the @ViewInject fields and binds OnClicks, so it must follow setContentView;
		// InitData needs the injected views.
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this);
		InitData();
	}

	/**
	 * Working copy of the shop, updated in place by onActivityResult after each editor returns.
	 */
	private ShopDetailEntity shopDetailEntity;
	private AddressEntity receiverDetailEntity;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/member/receiver/detail.aspx";

	private void InitData() {

		// The caller must supply SER_KEY; every getter below dereferences the entity.
		shopDetailEntity = (ShopDetailEntity) getIntent().getSerializableExtra(
				"SER_KEY");

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// getLogo is a server-relative path, so it is appended to SERVER_ADDRESS.
		bitmapUtils.display(img, StaticData.SERVER_ADDRESS
				+ shopDetailEntity.getLogo());
		name.setText(shopDetailEntity.getName());
		mobile.setText(shopDetailEntity.getMobile());
		description.setText(shopDetailEntity.getDescription());
		address.setText(shopDetailEntity.getReceiveraddress());
		deliveryaddress.setText(shopDetailEntity.getSendaddress());

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked only for 4 and 5. Cases 0–2, 3, 6 and 7 act only when result data came back.
		switch (requestCode) {

		case 0:
			if (data != null) {
				String value = data.getStringExtra("value");
				description.setText(value);
				shopDetailEntity.setDescription(value);
			}
			break;

		case 1:
			if (data != null) {
				String value = data.getStringExtra("value");
				name.setText(value);
				shopDetailEntity.setName(value);
			}
			break;

		case 2:
			if (data != null) {
				String value = data.getStringExtra("value");
				mobile.setText(value);
				shopDetailEntity.setMobile(value);
			}
			break;
		// The gallery returns a content Uri. A new file named from the current time (14 digits
		// from "yyyyMMddhhmmss", plus ".jpg") becomes the crop target, so the picked original is
		// not overwritten.
		case REQUEST_ALBUM:
			if (data != null) {
				Uri uritempFile = data.getData();
				String priname = (String) DateFormat.format("yyyyMMddhhmmss",
						Calendar.getInstance(Locale.CHINA));
				File file = new File(SDPath.getSDPath(this), priname + ".jpg");
				imageUri = Uri.fromFile(file);
				cropImageUri(uritempFile, imageUri);
			}
			break;
		// The camera writes to the imageUri set in selectedpictures and returns no data, so the
		// photo is cropped onto itself.
		case CAMERA:
			if (resultCode == RESULT_OK) {
				cropImageUri(imageUri, imageUri);
			}
			break;
		case CROPIMAGE:
			if (resultCode == RESULT_OK && !"".equals(imageUri.getPath())) {
				UpdataHead();
			}
			break;
		case 6:
			if (data != null) {
				String value = data.getStringExtra("value");
				address.setText(value);
				 shopDetailEntity.setAddress(value);
			}
			break;
		case 7:
			if (data != null) {
				String value = data.getStringExtra("value");
				deliveryaddress.setText(value);
				 shopDetailEntity.setSendaddress(value);
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Posts memberid and the cropped file under "logo" as multipart body parts. A JSON reply with
	 * res equal to 1 counts as success; any other res shows the server's msg.
	 */
	private void UpdataHead() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", StaticData.memberid);

		try {
			// The file's length is sent with its stream. If the file cannot be opened, no request
			// is sent.
			params.addBodyParameter("logo", new FileInputStream(new File(
					imageUri.getPath())), new File(imageUri.getPath())
					.length(), "logo");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, headurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(ShopInformation.this, "正在上传头像");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(ShopInformation.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {

						Log.e("===", res.result);
						StaticData.DissDialog();
						try {
							// A reply that is not JSON, or lacks res, is only printed; the
							// progress dialog is already dismissed by then.
							JSONObject jb = new JSONObject(res.result);
							if (jb.getInt("res") == 1) {
								BitmapUtils bitmapUtils = new BitmapUtils(
										ShopInformation.this);
								// Shows the local cropped file rather than reloading the logo from
								// the server.
								bitmapUtils.display(img, imageUri.getPath());
								// After the server accepts the logo, the same image is also sent
								// to the chat SDK's profile.
								setPicToView();
							} else {
								String msg = jb.getString("msg");
								StaticData.Settoast(ShopInformation.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	private Dialog dialog;
	private Button gallery;
	private Button pictures;
	private Button cancel;
	/**
	 * Codes 3 to 5 must stay distinct from the editor codes 0, 1, 2, 6 and 7, because one switch
	 * in onActivityResult handles them all.
	 */
	private static final int REQUEST_ALBUM = 3;
	private static final int CAMERA = 4;
	private static final int CROPIMAGE = 5;
	/**
	 * Holds the file target of the camera and crop steps; UpdataHead and setPicToView read it
	 * afterwards.
	 */
	private Uri imageUri;

	/**
	 * Builds a fresh dialog on every tap and replaces the dialog field; initclick's listeners
	 * dismiss whichever dialog the field holds when clicked.
	 */
	private void showDialog() {

		View Viewcontent = this.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		gallery = (Button) Viewcontent.findViewById(R.id.tuku);
		pictures = (Button) Viewcontent.findViewById(R.id.paizhao);
		cancel = (Button) Viewcontent.findViewById(R.id.quxiao);

		// Runs before dialog is assigned. That is fine because the listeners read the field only
		// when clicked, and by then it is set.
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(Viewcontent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();

		// 设置显示位置
		wl.x = 0;
		// Offsetting by the full display height places the full-width dialog at the bottom of the
		// screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes to the window; changing wl alone would not reapply them.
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
	 * 选择相册
	 */
	private void selectedgallery() {

		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, REQUEST_ALBUM);

	}

	/**
	 * Sets imageUri before launching so that the CAMERA result, which carries no data, knows where
	 * the photo was written.
	 */
	private void selectedpictures() {
		String priname = (String) DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		File file = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(file);
		Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(takephoto, CAMERA);

	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 180x180. With return-data
	 * false the result is written to outUri instead of returned in the Intent, which is why
	 * CROPIMAGE checks only resultCode and imageUri.
	 */
	private void cropImageUri(Uri uri, Uri outUri) {
		Intent in = new Intent("com.android.camera.action.CROP");
		in.setDataAndType(uri, "image/*");
		in.putExtra("crop", true);
		in.putExtra("outputX", 180);
		in.putExtra("outputY", 180);
		in.putExtra("aspectX", 1);
		in.putExtra("aspectY", 1);
		in.putExtra("scale", true);
		in.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		in.putExtra("return-data", false);
		in.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		in.putExtra("noFaceDetection", true);
		startActivityForResult(in, CROPIMAGE);
	}
	
	/**
	 * Re-decodes the uploaded crop from disk so it can also be sent to the chat profile.
	 */
	private void setPicToView() {
		Bitmap photo = BitmapFactory.decodeFile(imageUri.getPath());
		uploadUserAvatar(Bitmap2Bytes(photo));
	}

	/**
	 * Encodes as PNG; PNG is lossless, so the quality value 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private void uploadUserAvatar(final byte[] data) {
		// Runs the profile upload on a plain new thread, off the UI thread; its outcome is not
		// reported back to this screen.
		new Thread(new Runnable() {
			public void run() {
				
				((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(data);
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
