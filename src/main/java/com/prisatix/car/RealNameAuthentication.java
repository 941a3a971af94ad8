/*
 * Collects a member's real name, ID number, gender and two photos, an ID card image and a
 * half-body photo, and posts them as one multipart request to the server's authentication
 * endpoint. Tapping either image sets ClickView to 1 or 2 and opens a bottom dialog offering the
 * album or the camera. onActivityResult then stores the chosen file path in IdcardPicPath or
 * AbustPath, according to ClickView, and previews it. On submit, IsParameter validates the input,
 * SetParameter shrinks and attaches both images, and SendHttpPost sends them. The back key and the
 * goback button both open a confirmation fragment whose SetBack callback finishes the activity.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushed onto the app's activity manager in onCreate and popped in onDestroy; it implements the
 * callback that the back-confirmation fragment reports to.
 */
public class RealNameAuthentication extends FragmentActivity implements
		IsGoBackFragment.CallbackdataListener {

	@ViewInject(R.id.realname)
	private EditText realname;
	@ViewInject(R.id.Idcard)
	private EditText Idcard;
	// 性别
	@ViewInject(R.id.male)
	private RadioButton male;
	@ViewInject(R.id.female)
	private RadioButton female;
	@ViewInject(R.id.gender)
	private RadioGroup gender;

	// 上传图片
	@ViewInject(R.id.IdcardPic)
	private ImageView IdcardPic;
	@ViewInject(R.id.abust)
	private ImageView abust;

	/**
	 * Trimmed copies of the two text inputs, refreshed by IsParameter on every submit;
	 * SetParameter reads them only after that check passes.
	 */
	private String idcardparams;
	private String realnameparams;
	/**
	 * File paths written by onActivityResult; they stay null until a photo is chosen, and
	 * IsParameter rejects a null path or a missing file.
	 */
	private String IdcardPicPath;
	private String AbustPath;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/member/info/authentic.aspx";

	/**
	 * ClickView must be set before showDialog, because the result arrives later in
	 * onActivityResult and only ClickView says which image slot it belongs to.
	 */
	@OnClick({ R.id.submit_button, R.id.goback, R.id.IdcardPic, R.id.abust })
	private void OnClicks(View v) {
		
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.submit_button:
			SetParameter();
			break;
		case R.id.IdcardPic:
			ClickView=1;
			showDialog();
			break;
		case R.id.abust:
			ClickView=2;
			showDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.realnameauthentication);
		ViewUtils.inject(this);

		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		// Preselects male, so male.isChecked() decides the gender parameter even if the user never
		// touches the group.
		gender.check(R.id.male);
		
	}

	/**
	 * Builds the request only when IsParameter returns true; otherwise the toast from the failed
	 * check is the only feedback.
	 */
	private void SetParameter() {
		if (IsParameter()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("realname", realnameparams);
			params.addQueryStringParameter("idnumber", idcardparams);

			// Any state other than male checked sends 女.
			params.addQueryStringParameter("gender", male.isChecked() ? "男" : "女");
			
			try {
				//处理图像并针对是否压缩成功，选择文件
				File file = new File(IdcardPicPath);
				Bitmap bmp=PictureUtil.getSmallBitmap(IdcardPicPath);
				File target=new File(SDPath.getSDPath(this), "small_"+file.getName());
				FileOutputStream fos = new FileOutputStream(target);
				boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				if(compressed)
				{
					params.addBodyParameter("idfront", new FileInputStream(target), target.length(), "idfront");
				}
				else
				{
					params.addBodyParameter("idfront", new FileInputStream(
							new File(IdcardPicPath)), new File(IdcardPicPath).length(),
							"idfront");
				}
				
				File file2 = new File(AbustPath);
				Bitmap bmp2=PictureUtil.getSmallBitmap(AbustPath);
				File target2=new File(SDPath.getSDPath(this), "small_"+file2.getName());
				FileOutputStream fos2 = new FileOutputStream(target2);
				boolean compressed2 = bmp2.compress(Bitmap.CompressFormat.JPEG, 90, fos2);
				fos2.close();
				if(compressed2)
				{
					params.addBodyParameter("halfimg", new FileInputStream(target2), target2.length(), "halfimg");
				}
				else
				{
					params.addBodyParameter("halfimg", new FileInputStream(
							new File(AbustPath)), new File(AbustPath).length(),
							"halfimg");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				StaticData.Settoast(this, "操作失败");
				return;
			}
			// Runs only when both images were attached above.
			SendHttpPost(params);
		}
	}

	/**
	 * onStart shows a progress dialog, and both onFailure and onSuccess dismiss it before doing
	 * anything else.
	 */
	private void SendHttpPost(RequestParams params) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(
								RealNameAuthentication.this, "正在操作中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(
								RealNameAuthentication.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							String msg = json.getString("msg");
							// On res 1, isauthentic is set to 2 and the waiting screen replaces
							// this one. The server's msg is toasted on every parsed response,
							// success or not.
							if (res == 1) {
								StaticData.isauthentic = 2;
								Intent intent = new Intent();
								intent.setClass(
										RealNameAuthentication.this,
										WaitAvoidAuditing.class);
								startActivity(intent);
								finish();
							}
							StaticData.Settoast(
									RealNameAuthentication.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Checks run in a fixed order: name, ID number, half-body photo, ID card photo. Only the first
	 * failure is toasted. Because of trim, whitespace-only input counts as empty.
	 */
	private boolean IsParameter() {
		boolean result = false;

		realnameparams = realname.getText().toString().trim();
		idcardparams = Idcard.getText().toString().trim();

		if ("".equals(realnameparams)) {
			StaticData.Settoast(this, "请填写姓名");
		} else if ("".equals(idcardparams)) {
			StaticData.Settoast(this, "请填写身份证号码");
		} else if (AbustPath == null || !new File(AbustPath).exists()) {
			StaticData.Settoast(this, "请选择半身照");
		} else if (IdcardPicPath == null || !new File(IdcardPicPath).exists()) {
			StaticData.Settoast(this, "请选择身份证照");
		} else {
			result = true;
		}
		return result;
	}

	/********************************************调取摄像头拍照或从相册选择 拍照标识*/

	private Button gallery; // 相册
	private Button pictures; // 调用摄像头
	private Button cancel; // 取消
	private Dialog dialog;

	/**
	 * Inflates a new dialog each time with a transparent frame style, full width and content
	 * height. Setting y to the display height pushes the window toward the bottom edge.
	 */
	private void showDialog() {
		
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);

		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);

		initclick();

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();

		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The gallery and camera buttons launch their intent before dismissing; the result comes back
	 * later through onActivityResult.
	 */
	private void initclick() {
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
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Request codes that onActivityResult switches on to tell the album result from the camera
	 * result.
	 */
	private static final int REQUEST_ALBUM = 0; // 相册
	private static final int CAMERA = 1; // 照相机
	private static final int CROPIMAGE = 2; // 裁剪

	/**
	 * Set just before the camera is launched and read back on the CAMERA result, because the
	 * camera writes to this URI and returns no path of its own.
	 */
	private Uri imageUri; // 拍照图片
	/**
	 * 1 means the ID card image; any other value means the half-body photo.
	 */
	private int  ClickView = 1;//标识点击了哪个控件

	private void selectedgallery() // 相册
	{
		Intent albumintent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(albumintent, REQUEST_ALBUM);
	}

	private void selectedpictures() // 相机
	{
		// The file name is a 14-digit local timestamp; kk is the hour from 1 to 24. The camera
		// writes the shot to that file through EXTRA_OUTPUT.
		String priname = (String) DateFormat.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA));
		File picture = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(picture);

		Intent camintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camintent, CAMERA);

	}

	/**
	 * Requests a 1:1 crop written to the second URI, with return-data false, so the result lands
	 * in the file rather than in the returned Intent.
	 */
	private void cropImageUri(Uri uri, Uri uris) // 裁剪
	{

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uris);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROPIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The album branch acts when an Intent came back; the camera branch acts on RESULT_OK.
		case REQUEST_ALBUM:
			if (data != null) {

				// A null path leaves the previously stored path and preview unchanged. This
				// happens when the query gives no cursor, no DATA column or no row.
				String picturepath = Selectimage(data);
				if (picturepath == null) {
					break;
				}

				if(ClickView==1)
				{
					IdcardPicPath= picturepath;
					new BitmapUtils(this).display(IdcardPic, IdcardPicPath);
				}else
				{
					AbustPath=picturepath;
					new BitmapUtils(this).display(abust, AbustPath);
				}
				
			}
			break;
		case CAMERA:
			// The path comes from the URI prepared in selectedpictures, since the camera's
			// returned Intent is not read.
			if (resultCode == RESULT_OK) {
				if(ClickView==1)
				{
					IdcardPicPath=imageUri.getPath();
					new BitmapUtils(this).display(IdcardPic, IdcardPicPath);
				}else
				{
					AbustPath=imageUri.getPath();
					new BitmapUtils(this).display(abust, AbustPath);
				}
				
			}
			break;

		default:
			break;
		}

	}
	/*********************************************************/

	@Override
	public void onBackPressed() {
		HintBack();
	}

	/************* 返回提示 ****************************************************************************************************/
	private void HintBack() {
		IsGoBackFragment goBackFragment = new IsGoBackFragment();
		goBackFragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		goBackFragment.show(ft, "df");
	}

	// 返回提示方法回调事件 select : 1为确认返回
	@Override
	public void SetBack(int select) {
		// Any value other than 1 keeps the screen open.
		if (select == 1) {
			finish();
		}
	}

	/**
	 * Resolves a picked content URI to a file path by querying the MediaStore DATA column and
	 * reading the first row. It returns null when there is no cursor, no such column or no row.
	 */
	private String Selectimage(Intent data) {
		String picturepath = null;
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String uristr = selectedImage.toString(); // 先获取到URI的字符串形式
			uristr.substring(10, uristr.length()).startsWith(
					"com.sec.android.gallery3d"); // 判断是否以 com.sec.android.gallery3d开头，结果未使用
		}

		String[] filepathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filepathColumn, null, null, null);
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
	 * Pops the activity pushed in onCreate, keeping the manager's stack in step with the
	 * lifecycle.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
