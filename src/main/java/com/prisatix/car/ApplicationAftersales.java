/*
 * Form for requesting a refund or return on one order line. onCreate reads status, price and
 * orderdetailid from the intent, sets the title and shows the paid price as the amount hint.
 * Images picked from the gallery come back through onActivityResult, which resolves the file path,
 * adds it to piclist and shows a thumbnail that removes both when tapped. The apply button runs
 * effective() to validate the form, then GetParameter shrinks each picked image and posts the
 * fields as query parameters and the images as body files in one request. The screen closes only
 * when the server answers res 1.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *	申请售后
 */
public class ApplicationAftersales extends Activity implements View.OnClickListener {
	/**
	 * The add-image tile; it stays the last child of linearlayout_container and thumbnails are
	 * inserted before it.
	 */
	@ViewInject(R.id.addimg)
	private ImageView addimg = null;
	@ViewInject(R.id.linearlayout_container)
	private android.widget.LinearLayout linearlayout_container = null;
	/**
	 * Built once in initview and shared by every thumbnail: lp is the 64dp image inset 4dp on each
	 * side, lpbg the full 72dp delete overlay, lpcontainer the 72dp tile with an 8dp right gap.
	 */
	private android.widget.RelativeLayout.LayoutParams lp;
	private android.widget.RelativeLayout.LayoutParams lpbg;
	private android.widget.LinearLayout.LayoutParams lpcontainer;
	@ViewInject(R.id.statustype)
	private TextView statustype = null;
	/**
	 * "2" means refund; any other value means return, which sets both the title and the type sent
	 * to the server.
	 */
	private String status;
	/**
	 * Paid price as text; effective() parses it with BigDecimal, so it must be a plain decimal
	 * number.
	 */
	private String cost;
	@ViewInject(R.id.price)
	private TextView price = null;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/productreturn/add.aspx";
	@ViewInject(R.id.reason)
	private EditText reason = null;
	@ViewInject(R.id.description)
	private EditText description = null;
	/**
	 * File paths of picked images in pick order; the image at index i is uploaded as field
	 * small_i.
	 */
	private List<String> piclist = new ArrayList<String>();
	private String orderdetailid;
	private Dialog dialog;
	private Uri imageUri; 
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int REQUEST_ALBUM = 0;
	private static final int CAMERA = 1;

	@OnClick({ R.id.goback, R.id.addimg, R.id.apply_button })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.addimg:
			// At most four images; with four paths already in piclist the tap does nothing.
			if (piclist.size() < 4) {
				selectedgallery();
			}
			break;
		case R.id.apply_button:
			GetParameter();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applicationaftersales);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		status = getIntent().getStringExtra("status");
		cost = getIntent().getStringExtra("price");
		orderdetailid = getIntent().getStringExtra("orderdetailid");
		if ("2".equals(status)) {
			statustype.setText("申请退款");
		} else {
			statustype.setText("申请退货");
		}
		// For a cost of 99.00 the hint reads 最大退款金额(￥99.00).
		StringBuilder priceval = new StringBuilder("最大退款金额(￥");
		priceval.append(cost).append(")");
		price.setHint(priceval.toString().trim());
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		// dip2px converts density-independent sizes to pixels for this screen.
		int imgsize = ScreenSize.dip2px(this, 64);
		int containersize = ScreenSize.dip2px(this, 72);
		lpcontainer = new android.widget.LinearLayout.LayoutParams(
				containersize, containersize);
		lpcontainer.rightMargin = ScreenSize.dip2px(this, 8);
		lp = new android.widget.RelativeLayout.LayoutParams(imgsize, imgsize);
		int padding = ScreenSize.dip2px(this, 4);
		lp.setMargins(padding, padding, padding, padding);
		lpbg = new android.widget.RelativeLayout.LayoutParams(containersize,
				containersize);
	}

	private void AdduploadImg(String val) {
		RelativeLayout rlt = new RelativeLayout(this);
		// The path is kept as the tag so the delete click can remove the same string from piclist;
		// remove(Object) drops only the first equal entry, so a duplicate pick loses one copy per
		// tap.
		rlt.setTag(val);
		rlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				linearlayout_container.removeView(arg0);
				piclist.remove(arg0.getTag());
				isspacevisible();
			}
		});
		rlt.setLayoutParams(lpcontainer);
		ImageView img = new ImageView(this);
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapUtils bp = new BitmapUtils(this);
		bp.display(img, val);
		ImageView bg = new ImageView(this);
		bg.setLayoutParams(lpbg);
		bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bg.setBackgroundResource(R.drawable.icon_delect_pic);
		rlt.addView(img);
		rlt.addView(bg);
		// Inserting at childCount - 1 keeps the add tile last.
		linearlayout_container.addView(rlt,
				linearlayout_container.getChildCount() - 1);
		isspacevisible();
	}

	private void isspacevisible() {
		// The count includes the add tile, so three thumbnails give four children and hide it;
		// deleting one shows it again.
		if (linearlayout_container.getChildCount() > 3) {
			addimg.setVisibility(View.INVISIBLE);
		} else {
			addimg.setVisibility(View.VISIBLE);
		}
	}

	private void GetParameter() {
		if (effective()) {
			RequestParams rp = new RequestParams();
			// 会员编号
			rp.addQueryStringParameter("memberid", StaticData.memberid);
			// 售后的类型
			rp.addQueryStringParameter("type", "2".equals(status) ? "3" : "1");
			// 订单的详情编号
			rp.addQueryStringParameter("orderdetailid", orderdetailid);
			// 售后的原因
			rp.addQueryStringParameter("reason", reason.getText().toString()
					.trim());
			// 售后的说明
			rp.addQueryStringParameter("description", description.getText()
					.toString().trim());
			// 售后的金额
			rp.addQueryStringParameter("amount", price.getText().toString()
					.trim());
			// 售后的图片
			for (int i = 0; i < piclist.size(); i++) {
				// Each image is shrunk by PictureUtil.getSmallBitmap and written as JPEG quality
				// 90 to small_<name> in the SD path. If compress fails or close throws, the
				// original file is sent under the same field instead; a FileNotFoundException when
				// opening the output skips that image.
				try {
					File f = new File(piclist.get(i));
					Bitmap bm = PictureUtil.getSmallBitmap(piclist.get(i));
					File m = new File(SDPath.getSDPath(this), "small_"
							+ f.getName());
					FileOutputStream out = new FileOutputStream(m);
					boolean state = false;
					try {
						state = bm.compress(Bitmap.CompressFormat.JPEG, 90,
								out);
					} finally {
						try {
							out.close();
						} catch (IOException e) {
							state = false;
							e.printStackTrace();
						}
					}
					if (state) {
						// The second picked image, for example, is sent as field small_1.
						rp.addBodyParameter(String.format("small_%s", i), m);
					} else {
						rp.addBodyParameter(String.format("small_%s", i), f);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			HttpUtils hu = new HttpUtils();
			hu.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Progress dialog shown here is dismissed in both onFailure and onSuccess.
					StaticData.ShowDialog(ApplicationAftersales.this, "正在操作请求");
				}

				@Override
				public void onFailure(HttpException arg0, String msg) {
					StaticData.DissDialog();
					StaticData.Settoast(ApplicationAftersales.this, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("==", arg0.result);
					StaticData.DissDialog();
					Log.e("申请的接口回调", arg0.result);
					try {
						JSONObject jsonobj = new JSONObject(arg0.result);
						// The server's msg is toasted whatever the outcome; any res other than 1
						// keeps the form open for editing and retry.
						String msg = jsonobj.getString("msg");
						StaticData.Settoast(ApplicationAftersales.this, msg);
						int res = jsonobj.getInt("res");
						if (res == 1) {
							// 操作成功销毁掉此页面
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Checks in order: amount present, amount not above the paid price, reason present,
	 * description present; the first failing check shows its toast and the method returns false.
	 * Text that is not a decimal number makes the BigDecimal constructor throw
	 * NumberFormatException.
	 */
	private boolean effective() {
		boolean flag = false;
		if ("".equals(price.getText().toString().trim())) {
			StaticData.Settoast(this, "请填写退款金额");
		} else {
			// 订单的支付价格
			BigDecimal costdecimal = new BigDecimal(cost);
			// 申请售后价格
			BigDecimal pricedecimal = new BigDecimal(price.getText().toString()
					.trim());
			// compareTo ignores scale, so with cost "50" an entry of 50.00 passes and 50.01 is
			// rejected.
			if (pricedecimal.compareTo(costdecimal) > 0) {
				StaticData.Settoast(this, "不得超过商品的支付价格");
			} else {
				if ("".equals(reason.getText().toString().trim())) {
					StaticData.Settoast(this, "请填写原因");
				} else {
					if ("".equals(description.getText().toString().trim())) {
						StaticData.Settoast(this, "请填写说明");
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Bottom sheet with gallery, camera and cancel buttons, all routed to this activity's onClick.
	 */
	private void showDialog() {
		View view = getLayoutInflater()
				.inflate(R.layout.photo_choose_dialog, null);
		view.findViewById(R.id.tuku).setOnClickListener(this);
		view.findViewById(R.id.paizhao).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置布局
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void selectedgallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}

	private void selectedpictures() {
		// The camera writes the full image to this time-stamped .jpg in the SD path through
		// EXTRA_OUTPUT, and imageUri keeps its location.
		CharSequence priname = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		File f = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(f);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Handles the photo dialog buttons; each one dismisses the dialog before acting.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tuku:
			dialog.dismiss();
			selectedgallery();
			break;
		case R.id.paizhao:
			dialog.dismiss();
			selectedpictures();
			break;
		case R.id.quxiao:
			dialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only album picks are handled here. A cancelled pick gives null data, so Selectimage
		// throws and the catch leaves piclist and the thumbnails unchanged.
		switch (requestCode) {
		case REQUEST_ALBUM:
			try {
				String picturepath = Selectimage(data);
				piclist.add(picturepath);
				AdduploadImg(picturepath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 获取相册的图片路径
	private String Selectimage(Intent data) {
		// 照片的原始资源地址
		Uri originaluri = data.getData();
		if (originaluri != null) {
			String uritohomepath = originaluri.toString();
			uritohomepath.substring(10, uritohomepath.length())
					.startsWith("com.sec.android.gallery3d");
		}
		// Asks MediaStore for the DATA column of the picked content URI; the first row holds the
		// image's file path.
		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(originaluri, pojo, null,
				null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(pojo[0]);
		String picturepath = cursor.getString(columnIndex);
		cursor.close();
		return picturepath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity call in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
