/*
 * Lets the user rate an item on three scores, write a comment and attach photos, then posts
 * everything to the comment endpoint. Photos come from the gallery, or from the camera followed by
 * a square crop. onActivityResult routes each result by its request code, and CreateView appends
 * the path to imgurlarry and a thumbnail to container just before its last child, so list
 * positions and view positions stay aligned. Tapping a thumbnail opens DelectEvaluateImg with the
 * path list, and its result removes the matching views and paths together. When the server accepts
 * the post, the screen returns RESULT_OK and closes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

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
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评价的页面
 */
public class ReleaseEvaluate extends Activity implements View.OnClickListener{
	@ViewInject(R.id.add_img_button)
	private ImageView add_img_button=null;
	@ViewInject(R.id.img)
	private ImageView img=null;
	@ViewInject(R.id.commodity_goods)
	private RatingBar commodity_goods=null;//商品评分
	@ViewInject(R.id.logistics_bar)
	private RatingBar logistics_bar=null;//物流评分
	@ViewInject(R.id.service_bar)
	private RatingBar service_bar=null;//服务评分
	@ViewInject(R.id.cont)
	private EditText cont=null;//评论内容
	private String url =StaticData.SERVER_ADDRESS+"/json/comment/add.aspx";
	@ViewInject(R.id.container)
	private LinearLayout container=null;
	/**
	 * Filled from the launching intent in initview: imgurl is appended to SERVER_ADDRESS for the
	 * preview image, while shopid and id go into the request.
	 */
	private String imgurl;
	private String shopid;
	private int imgsize;
	/**
	 * One instance is shared by the add button and every thumbnail, so all of them get the same
	 * square size and margins.
	 */
	private LinearLayout.LayoutParams  params;
	/**
	 * Local file paths in the order they were added; the entry at index i belongs to the thumbnail
	 * at child index i of container.
	 */
	private ArrayList<String> imgurlarry=new ArrayList<String>();
	private static final int CAMERA =1;//拍照
	private static final int REQUEST_ALBUM =0;	//相册
	private static final int CROPIMAGE =2;//裁剪
	/**
	 * Target file of the current camera shot, kept in a field because the CAMERA and CROPIMAGE
	 * results read the path back from here rather than from the returned intent.
	 */
	private Uri imageUri;
	private Dialog dialog;
	private Button photograph;
	private Button photos;
	private Button photograph_cancel;
	private String id;
	@OnClick({R.id.goback,R.id.published})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.published:
			SetPublishedData();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and inject has to follow it so
		// that the annotated views already exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releaseevaluate);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Registered here and removed again in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}
	private void initview(){
		add_img_button.setOnClickListener(this);
		imgurl=getIntent().getStringExtra("imgurl");
		shopid=getIntent().getStringExtra("shopid");
		id=getIntent().getStringExtra("id");
		BitmapUtils bitmapUtils=new BitmapUtils(this);
		bitmapUtils.display(img, StaticData.SERVER_ADDRESS+imgurl);
		initbuttonsize();
	}
	private void initbuttonsize(){
		// Five squares share the width left after 64dp. For example, at 1080px width and density
		// 3, (1080 - 192) / 5 = 177px per side, with 12px margins on each side.
		imgsize=(ScreenSize.getwidthsize(this)-ScreenSize.dip2px(this, 64f))/5;
		params=new LinearLayout.LayoutParams(imgsize, imgsize);
		params.leftMargin=ScreenSize.dip2px(this, 4f);
		params.rightMargin=ScreenSize.dip2px(this, 4f);
		add_img_button.setLayoutParams(params);
	}
	private void SetPublishedData(){
		// Because of trim, a comment made only of spaces counts as empty and produces the prompt
		// toast instead of a request.
		if (!"".equals(cont.getText().toString().trim())){
			StringBuilder builder = new StringBuilder();
			// details joins id, text and the goods score. For example, id "12", text "good" and a
			// rating of 4.5 give "12,good,4.5"; whole ratings print as "5.0".
			builder.append(id+",");
			builder.append(cont.getText().toString().trim()+",");
			builder.append(commodity_goods.getRating()+"");
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("shopid", shopid);
			params.addQueryStringParameter("pid", "0");
			params.addQueryStringParameter("servicescore", service_bar.getRating()+"");
			params.addQueryStringParameter("deliverscore", logistics_bar.getRating()+"");
			params.addQueryStringParameter("details", builder.toString().trim());
			params.addQueryStringParameter("shopcontents", cont.getText().toString().trim());
			// Each attached photo becomes a body part named file0, file1 and so on, in list order.
			for (int i = 0; i < imgurlarry.size(); i++) {
				params.addBodyParameter("file"+i, new File(imgurlarry.get(i)));
				Log.e("===图片的路径", imgurlarry.get(i));
			}
			HttpParams(params);
		}else{
			StaticData.Settoast(this, "请填写您对商品的评论");		
		}
	}
	private void HttpParams(RequestParams params){
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The progress dialog shown here is closed in both onFailure and onSuccess.
				StaticData.ShowDialog(ReleaseEvaluate.this, "正在操作数据");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(ReleaseEvaluate.this, "操作失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("===", arg0.result);
				StaticData.DissDialog();
				try {
					JSONObject json=new JSONObject(arg0.result);
					int res=json.getInt("res");
					// On res 1 the caller gets RESULT_OK and the screen finishes, but msg is still
					// shown. A missing res or msg throws and falls into the failure toast.
					if (res==1) {
						ReleaseEvaluate.this.setResult(RESULT_OK);
						finish();
					}
					String msg=json.getString("msg");
					StaticData.Settoast(ReleaseEvaluate.this, msg);
				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(ReleaseEvaluate.this, "操作失败");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_img_button:
			AddGoodsPictures();
			break;
		default:
			break;
		}
	}
	private void AddGoodsPictures(){
		// The dialog opens only while container does not hold exactly five children, the add
		// button included.
		if (container.getChildCount()!=5) {
			showDialog();
		}
	}
	private void showDialog(){
		View view=getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		photos=(Button) view.findViewById(R.id.tuku);
		photograph=(Button) view.findViewById(R.id.paizhao);
		photograph_cancel=(Button) view.findViewById(R.id.quxiao);
		// The three buttons must be looked up before initclick, which attaches listeners to them.
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the full-width dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	private void initclick(){
		photos.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedgallery();
				dialog.dismiss();
			}
		});
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		photograph_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	private void selectedgallery(){
		Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}
	private void selectedpictures(){
		// kk gives the hour as 1 to 24, so the file name is a timestamp to the second.
		String priname =(String) DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));  
		File picture =new File(SDPath.getSDPath(this), priname+".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}
	
	private void cropImageUri(Uri inputUri,Uri outputUri){
		// Asks a crop activity for a 1:1 image of 480x480 in JPEG. With return-data false, the
		// result is written to outputUri instead of coming back in the intent.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ALBUM:
			if (data != null){
				// The returned content Uri is resolved to a file path through the MediaStore DATA
				// column. A null cursor, an empty cursor or a missing column leaves no path, and
				// nothing is added.
				Uri urlmap=data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(urlmap, filePathColumn,null,null,null);
				if (cursor == null) {
					break;
				}
				String original_path = null;
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0) {
					original_path = cursor.getString(columnIndex);
				}
				cursor.close();
				if (original_path != null) {
					CreateView(original_path);
				}
			}
			break;
		case CAMERA:			
			// No resultCode check here. The crop starts only if the camera left a file at
			// imageUri, and that file serves as both the crop input and its output.
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				cropImageUri(imageUri, imageUri);
			}
			break;
		case 2000://删除图片
			if (data!=null) {
				String quantity=data.getStringExtra("quantity");
				// A positive quantity means SER_KEY holds the positions to delete; otherwise every
				// thumbnail is removed and only the last child stays.
				if (Integer.parseInt(quantity)>0) {
					ArrayList<String> arrayList =(ArrayList<String>) data.getSerializableExtra("SER_KEY");
					// Highest position first, so each removal leaves the lower positions in place.
					Collections.sort(arrayList, Collections.reverseOrder());
					for (int i = 0; i < arrayList.size(); i++) {
						// remove(int) removes by index, not by value. For example, with [a,b,c]
						// and positions "2" and "0", removing 2 and then 0 leaves [b] and its
						// matching thumbnail.
						container.removeViewAt(Integer.parseInt(arrayList.get(i)));
						imgurlarry.remove(Integer.parseInt(arrayList.get(i)));
					}
				}else{
					// 保留最后的添加按钮，移除所有图片
					while (container.getChildCount() > 1) {
						container.removeViewAt(0);
					}
					imgurlarry.clear();
				}
			}
			break;
		case CROPIMAGE:
			// Only a confirmed crop is added, using the same path the camera wrote to.
			if (resultCode == RESULT_OK && !"".equals(imageUri.getPath())) {
				CreateView(imageUri.getPath());
			}
			break;
		default:
			break;
		}
		
	}
	private void CreateView(String path){
		imgurlarry.add(path);
		ImageView imageView=new ImageView(this);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Inserting at childCount - 1 keeps the add button last and the new view at the same index
		// as its path in imgurlarry.
		container.addView(imageView, container.getChildCount()-1);
		BitmapUtils bitmapUtils=new BitmapUtils(this);
		bitmapUtils.display(imageView, path);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle mBundle = new Bundle();
				// Each thumbnail hands over the whole path list, and the deletion screen answers
				// under request code 2000.
				mBundle.putSerializable("SER_KEY", imgurlarry);					
				intent.putExtras(mBundle);
				intent.setClass(ReleaseEvaluate.this,DelectEvaluateImg.class);
				startActivityForResult(intent, 2000);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
