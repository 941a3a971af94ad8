/*
 * Edits a list of photos plus a text description and returns both to the caller. Photos come from
 * the launching intent, from GraphicChoose (request 1000), or from the camera, whose shot is
 * cropped in place before being appended. Tapping a row opens a bottom popup whose delete button
 * removes that row, using itemposition saved at the tap. The complete button returns the photo
 * list under "SER_KEY" and the trimmed text under "describecont" with RESULT_OK, the same keys
 * onCreate reads back.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.GraphicDescribeAdapter;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GraphicDescribe extends Activity implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener,View.OnClickListener{

	/**
	 * Request codes for the camera shot and the crop; the gallery picker uses 1000 written inline.
	 */
	private static final int CAMERA =10;
	private static final int CROPIMAGE =30; 
	
	@ViewInject(R.id.textdescribe)
	private EditText textdescribe = null;
	
	@ViewInject(R.id.listview)
	private ListView listview = null;
	
	private PopupWindow popwindow;
	private View contentView;
	private WindowManager.LayoutParams lp;
	/**
	 * Row tapped last; set in onItemClick and read by the popup's delete button.
	 */
	private int itemposition;
		
	private Dialog dialog;
	private Button cancel,gallery,pictures;
	/**
	 * Target of the current shot, set by selectedpictures, reused as both source and output of the
	 * crop, then as the path added to the list.
	 */
	private Uri imageUri;
	private File picture;
	private String priname;
	
	private ArrayList<Photo> photo = new ArrayList<Photo>();
	
	private GraphicDescribeAdapter adapter;
	
	@OnClick({R.id.goback,R.id.complete,R.id.adddescribe})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.complete:
			Intent intent = new Intent();	
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", photo);
			intent.putExtra("describecont", textdescribe.getText().toString().trim());
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.adddescribe:
			showDialog();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.graphicdescribe);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		
		@SuppressWarnings("unchecked")
		ArrayList<Photo> pt = (ArrayList<Photo>) this.getIntent().getSerializableExtra("SER_KEY");
		if (pt!=null) {
			photo.addAll(pt);
		}
		adapter = new GraphicDescribeAdapter(this, photo);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		String describecont = getIntent().getStringExtra("describecont");
		
		if (describecont!=null) {
			textdescribe.setText(describecont);
		}
		
		Initpopview();
	}

	private void Initpopview(){
		// Keeps the window attributes so the dim level can be changed on popup show and dismiss.
		lp = getWindow().getAttributes();
		//获取Popwindow布局
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_graphicdescribe, null);
		contentView.findViewById(R.id.delete).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		//实例化Popwindow，设置焦点等
		popwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		// A background drawable is what lets touches outside the focusable popup dismiss it.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		//不能少，要不onDismiss方法不会回调
		popwindow.setOnDismissListener(this);
	}
	
	private void showDialog() {
		// Each call inflates a new dialog and rebinds the three button fields, which initclick
		// then wires to this dialog.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		// 定义Dialog布局和参数
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置窗口的位置和大小
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void initclick(){
		gallery.setOnClickListener(new android.view.View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GraphicDescribe.this, GraphicChoose.class);
				startActivityForResult(intent, 1000);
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
	
	//拍照获取原图
	private  void selectedpictures(){
		// The file name is the current time to the second in 24-hour form plus ".jpg", placed in
		// the directory from SDPath.
		priname = (String) DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));
		picture = new File (SDPath.getSDPath(this), priname + ".jpg");
		imageUri= Uri.fromFile(picture);  
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");   
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);   
		// The camera writes the full-size image to imageUri instead of returning a thumbnail in
		// the intent.
		startActivityForResult(intent, CAMERA);
	}
	
 	private  void cropImageUri(Uri orgUri, Uri desUri) {  
 		Intent intent = new Intent("com.android.camera.action.CROP");  
 		intent.setDataAndType(orgUri, "image/*");  
 		intent.putExtra("crop", true);  
 		// outputX outputY 是裁剪图片宽高  
 		intent.putExtra("outputX", 480);  
 		// 480 by 320 matches the 3:2 aspect ratio below, so the crop box and output size agree.
 		intent.putExtra("outputY", 320); 
 		// aspectX aspectY 是宽高的比例  
 		intent.putExtra("aspectX", 3);  
 		intent.putExtra("aspectY", 2);  
 		intent.putExtra("scale", true); 
 		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri); 
 		// With return-data false the cropped image is only written to desUri, not sent back in the
 		// intent.
 		intent.putExtra("return-data", false);  
 		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
 		intent.putExtra("noFaceDetection", true); // no face detection  
 		startActivityForResult(intent, CROPIMAGE); 
   }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		switch (requestCode) {   
		case CAMERA:
			if (resultCode == RESULT_OK) {
 				// Source and destination are the same file, so the crop overwrites the original
 				// shot.
 				cropImageUri( imageUri, imageUri);
			}
   			break;
   		case CROPIMAGE:
			if (resultCode == RESULT_OK) {
   				// Only a successful crop adds the photo; a cancelled crop leaves the shot on disk
   				// but off the list.
   				AdduploadImg();
			}
   			break;
   		case 1000:
			if (data!=null) {
				@SuppressWarnings("unchecked")
				ArrayList<Photo> ts = (ArrayList<Photo>) data.getSerializableExtra("SER_KEY");
				// Appends picks to what is already listed, so picking the same image twice lists
				// it twice.
				photo.addAll(ts);
				adapter.notifyDataSetChanged();
			}
			break;
   		}	        	
	}
	
	private void AdduploadImg(){
		Photo photoitem = new Photo();
		photoitem.setPhotoPath(imageUri.getPath());
		// New shots start unselected, unlike picks from GraphicChoose, which arrive with
		// isSelected true.
		photoitem.setSelected(false);
		photo.add(photoitem);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemposition = position;
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		// Dims the activity to half opacity while the popup is up; onDismiss restores full
		// opacity.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			popwindow.dismiss();
			break;
		case R.id.delete:
			//删除图片
			photo.remove(itemposition);
			adapter.notifyDataSetChanged();
			popwindow.dismiss();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
