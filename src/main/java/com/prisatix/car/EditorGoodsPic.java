/*
 * Lets a user manage the pictures of one item identified by the "toid" extra. It loads the picture
 * list from the server into a grid. Tapping the last cell starts an add flow, and tapping any
 * other cell opens a popup to set that picture as the main one, replace it or delete it. Picking
 * an image goes through the gallery or camera, then a crop step, and the cropped file is uploaded.
 * Every edit goes through SendHttpPost with an operation code; on success, set-main and delete
 * patch the local list, while add and replace reload the whole list. imageUri, chooseuse and
 * currentclisk carry state across these asynchronous steps.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.adapter.EditorPicAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑商品图片
 * */
public class EditorGoodsPic extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Filled by ViewUtils.inject in onCreate, so it stays null until then.
	 */
	@ViewInject(R.id.gv)
	private GridView gv = null;
	/**
	 * Item id taken from the intent; it is sent as "toid" when listing pictures and when adding
	 * one.
	 */
	private String toid;
	/**
	 * Replaced as a whole on every list load; grid positions other than the last one index into it
	 * directly.
	 */
	private ArrayList<PicEntity> picEntities;
	private EditorPicAdapter adapter;
	/**
	 * 上传图片
	 */
	private Uri imageUri;
	/**
	 * Request codes that onActivityResult matches to tell the gallery, camera and crop results
	 * apart.
	 */
	private static final int REQUEST_ALBUM = 0;
	private static final int CAMERA = 1;
	private static final int CROPIMAGE = 2;
	private Dialog dialog;
	private Button gallery, pictures, cancel;

	private PopupWindow popwindow;
	private WindowManager.LayoutParams lp;
	private View contentView;
	private String url = StaticData.SERVER_ADDRESS+"/json/pic/list.aspx";
	private String updateurl = StaticData.SERVER_ADDRESS+"/json/pic/update.aspx";
	private String deleteurl = StaticData.SERVER_ADDRESS+"/json/pic/delete.aspx";
	/**
	 * A value of 1 makes the cropped image replace the picture at currentclisk; any other value
	 * (the add cell sets 2) uploads it as a new picture.
	 */
	private int chooseuse;
	/**
	 * Grid position of the last tapped picture, used as the list index by set-main, replace and
	 * delete.
	 */
	private int currentclisk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first so that an image result arriving after the activity was recreated still
		// knows its file and its purpose.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			chooseuse = savedInstanceState.getInt("chooseuse");
			currentclisk = savedInstanceState.getInt("currentclisk");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editorgoodspic);
		ViewUtils.inject(this);
		// Kept so the popup can dim the window and later restore it by changing alpha on this same
		// object.
		lp = getWindow().getAttributes();
		toid = getIntent().getStringExtra("toid");
		gv.setOnItemClickListener(this);
		// The request is asynchronous, so the grid adapter is only created when the list arrives.
		GetPicArray();
		Initpopview();
		// Registered here and removed again in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void GetPicArray() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("toid", toid);
		params.addQueryStringParameter("type", "1,2");// 1是商品主图片，2是商品描述图片。
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(EditorGoodsPic.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(EditorGoodsPic.this, "加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// The "elements" field holds the picture array, which Gson maps into a
							// list of PicEntity.
							String elements = json.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							picEntities = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<PicEntity>>() {
											}.getType());
							// A new adapter is built on every load, so a reload after an add or a
							// replace shows the fresh list.
							InitData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 设置数据
	 * */
	private void InitData() {
		adapter = new EditorPicAdapter(this, picEntities);
		gv.setAdapter(adapter);
	}

	private void Initpopview() {
		// The popup is inflated once and reused, and its four buttons all route to onClick.
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_picoperation_layout, null);
		popwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.main_menu_animstyle);
		// 空背景，使点击外部可关闭弹窗
		Drawable dw = new BitmapDrawable();
		// 设置弹出窗体的背景
		popwindow.setBackgroundDrawable(dw);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming applied in onItemClick, whichever way the popup is
				// closed.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		InitOnClickview();
	}

	private void InitOnClickview() {
		contentView.findViewById(R.id.mainpic).setOnClickListener(this);
		contentView.findViewById(R.id.replace).setOnClickListener(this);
		contentView.findViewById(R.id.deletepic).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The last grid position acts as the add cell. For example, with an adapter count of 5,
		// position 4 starts the add flow and positions 0 to 3 open the popup for that picture.
		if(arg2==adapter.getCount()-1){
			chooseuse = 2;
			showDialog();
		}else{
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			popwindow.showAtLocation(gv, Gravity.BOTTOM, 0, 0);
			currentclisk = arg2;
			// The current main picture cannot be set as main again, so its button is greyed out
			// and made unclickable. Because the same popup view is reused, other pictures must get
			// the button's clickability and background restored.
			if("True".equals(picEntities.get(arg2).getIsdefault())){//如果该选项就是默认主图片
				contentView.findViewById(R.id.mainpic).setBackgroundColor(Color.parseColor("#F1F1F1"));
				contentView.findViewById(R.id.mainpic).setClickable(false);
			}else{
				contentView.findViewById(R.id.mainpic).setClickable(true);
				contentView.findViewById(R.id.mainpic).setBackgroundResource(R.drawable.sorting_button_color);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainpic://设置主图片
			SetGoodsPic();
			popwindow.dismiss();
			break;
		case R.id.replace://更换图片
			popwindow.dismiss();
			// Marks the coming crop result as a replacement for the picture at currentclisk.
			chooseuse = 1;
			showDialog();
			break;
		case R.id.deletepic://删除图片
			DelectGoodsPic();
			popwindow.dismiss();
			break;
		case R.id.cancel:
			popwindow.dismiss();
			break;
		}
	}
	/**
	 * 更换图片
	 * */
	private void ReplacePic(){
		RequestParams params = new RequestParams();
		// The id travels in the query string while the cropped file is sent as a body part.
		params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
		params.addBodyParameter("file", new File(imageUri.getPath()));
		SendHttpPost(params,4,updateurl);
	}
	/**
	 * 删除一张图片
	 * */
	private void DelectGoodsPic(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
		// Operation code 3 removes the entry locally once the server confirms.
		SendHttpPost(params,3,deleteurl);
	}
	/**
	 * 设置商品主图片
	 * */
	private void SetGoodsPic(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
		// Type "1" asks the server to make this picture the main one; operation code 2 then
		// re-flags the local list.
		params.addQueryStringParameter("type", "1");
		SendHttpPost(params,2,updateurl);
	}
	/**
	 * 增加商品描述图片
	 * */
	private void AddNewPic(){
		RequestParams params = new RequestParams();
		// An id of "0" with type "2" adds a new description picture under toid instead of updating
		// an existing picture.
		params.addQueryStringParameter("id", "0");
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("toid", toid);
		params.addBodyParameter("file", new File(imageUri.getPath()));
		SendHttpPost(params,1,updateurl);
	}
	/**
	 * 发送请求
	 * */
	private void SendHttpPost(RequestParams params, final int what,String url){
		// Posts params to url. When the reply's "res" equals 1, it applies the local change chosen
		// by what: 1 (add) and 4 (replace) reload the list, 2 marks the main picture, and 3
		// removes the entry.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(EditorGoodsPic.this, "请求操作中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(EditorGoodsPic.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							
							if(json.getInt("res")==1){//表示操作成功
								switch (what) {
								case 1:
									ReplaceEntityData();
									break;
								case 2:
									UpdataEntityData();
									break;
								case 3:
									DelectEntityData();
									break;
								case 4:
									ReplaceEntityData();
									break;
								default:
									break;
								}
							}
							// The server message is shown whatever "res" was; a reply without
							// "msg" throws and is only logged.
							String msg = json.getString("msg");
							StaticData.Settoast(EditorGoodsPic.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	/**
	 * 修改设置本地数据集
	 * */
	private void UpdataEntityData(){
		// Only the picture at currentclisk becomes "True" and every other one becomes "False",
		// matching the single main picture on the server.
		for(int i=0;i<picEntities.size();i++){
			if(currentclisk==i){
				picEntities.get(i).setIsdefault("True");
			}else{
				picEntities.get(i).setIsdefault("False");
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 删除图片数据集中的一项
	 * */
	private void DelectEntityData(){
		// Depends on currentclisk still pointing at the deleted picture; removing it shifts later
		// entries down by one position.
		picEntities.remove(currentclisk);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 替换图片--从新设置一下,从新获取一下。
	 * */
	private void ReplaceEntityData(){
		// Re-fetches from the server rather than patching locally, so the entries reflect the
		// server's copy after the upload.
		GetPicArray();
	}

	/**
	 * 
	 * 显示选择图片来源的对话框
	 * */
	private void showDialog() {

		// A new view and dialog are built on every call, and the three buttons are bound again
		// each time.
		View view = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		// 对话框
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽高
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initclick() {
		// Each choice launches its picker first and then dismisses the dialog.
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

	private void selectedgallery() {
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}

	private void selectedpictures() {
		// The file is named after the current time down to the second and is placed in the
		// directory from SDPath.
		String picname = (String) DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		File outputImage = new File(SDPath.getSDPath(this),
				picname + ".jpg");
		// Stored because the camera result is read from this file, not from the returned intent.
		imageUri = Uri.fromFile(outputImage);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	private void cropImageUri(Uri uri, Uri outPutUri) {
		// The crop writes a JPEG into outPutUri instead of returning bitmap data, so the CROPIMAGE
		// branch reads the result from imageUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROPIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ALBUM:
			// 取消选择时没有返回数据
			if (data == null) {
				break;
			}
			// The picked image's URI is only the crop source; a fresh timestamped file becomes
			// imageUri and receives the cropped output.
			Uri urlmap = data.getData();
			// 照片的原始资源地址
			String picname = (String) DateFormat.format("yyyyMMddhhmmss",
					Calendar.getInstance(Locale.CHINA));
			File outputImage = new File(SDPath.getSDPath(this),
					picname + ".jpg");
			imageUri = Uri.fromFile(outputImage);
			cropImageUri(urlmap, imageUri);
			break;
		case CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The camera photo is already at imageUri, so the crop reads and overwrites the same
			// file.
			cropImageUri(imageUri, imageUri);
			break;
		case CROPIMAGE:// 取得裁剪后的图片
			if (resultCode != RESULT_OK) {
				break;
			}
			// An upload only happens if the crop produced the file, and chooseuse decides between
			// replace and add.
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				if (chooseuse == 1) {//更换图片
					ReplacePic();
				} else {//增加新的图片。
					AddNewPic();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// imageUri is saved with chooseuse and currentclisk so that onCreate can restore all three
		// after recreation.
		outState.putParcelable("imageUri", imageUri);
		outState.putInt("chooseuse", chooseuse);
		outState.putInt("currentclisk", currentclisk);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity that onCreate pushed onto the activity manager.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
