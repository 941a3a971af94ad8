/*
 * Shows a grid of Photo entries received under "SER_KEY", lets the user add more, and returns the
 * edited list. Tapping the last cell opens a bottom dialog. The gallery choice sends the current
 * list to PictureSelectActivity and replaces it with what comes back. The camera choice writes a
 * timestamp-named JPEG, crops it in place and appends it. Any other cell opens ImageProcessing for
 * that photo. The camera path spans three calls that share priname, picture and imageUri, so those
 * fields are saved with the instance state.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.PictureEditorAdapter;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.utils.SDPath;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 图片编辑
 * 
 */
public class PictureEditor extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.gv)
	private GridView gv = null;
	private ArrayList<Photo> photos;
	private PictureEditorAdapter adapter;
	private Uri imageUri;
	private Dialog dialog;
	private Button pictures, gallery, cancel;
	/**
	 * Target file of the current camera shot; read again after the crop returns, so it must still
	 * point at the same file then.
	 */
	private File picture;
	private static final int CAMERA = 1;
	private static final int CROPIMAGE = 3;
	private String priname;

	/**
	 * 点击事件控制中心
	 * 
	 * @param v
	 */
	@OnClick({ R.id.complete })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.complete:
			Bundle mBundle = new Bundle();
			// Returns the whole list as it now stands, including photos added from the camera or
			// the gallery.
			mBundle.putSerializable("SER_KEY", photos);
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera and crop screens run in other activities, so this one can be recreated in
		// between; restoring the three fields lets onActivityResult still find the shot. photos is
		// not saved but is re-read from the intent in initview.
		if (savedInstanceState != null) {
			priname = savedInstanceState.getString("priname");
			picture = (File) savedInstanceState.getSerializable("picture");
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictureeditor);
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("priname", priname);
		outState.putSerializable("picture", picture);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * 初始化
	 */
	private void initview() {
		// The adapter is built over this same list object, so later edits to photos reach the grid
		// after notifyDataSetChanged.
		photos = (ArrayList<Photo>) getIntent().getSerializableExtra("SER_KEY");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
		adapter = new PictureEditorAdapter(this, photos, bitmapUtils);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	/**
	 * 打开照相等的对话框
	 */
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
		// x of 0 and y of the full display height push the dialog toward the bottom edge of the
		// screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 对话框按钮的点击事件
	 */
	private void initclick() {
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PictureEditor.this,
						PictureSelectActivity.class);
				Bundle mBundle = new Bundle();
				// Passing the current list lets the picker pre-mark paths that are already chosen.
				mBundle.putSerializable("SER_KEY", photos);// 传递已经有的路径

				intent.putExtras(mBundle);
				startActivityForResult(intent, 10000);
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
	 * 设置摄影图片保存地点
	 */
	private void selectedpictures() {
		// The name has 14 digits down to the second, so two shots in the same second map to the
		// same file and the later one overwrites the earlier.
		priname = (String) DateFormat.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA));
		picture = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to this Uri, so the result intent carries no image data and
		// only the file is used afterwards.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * 摄影图片截切
	 */
	private void cropImageUri(Uri uri, Uri uribitmapimg) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// 480 by 320 keeps the 3:2 ratio set by aspectX and aspectY (480 / 320 = 1.5).
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);
		// With return-data false, the cropped JPEG is only written to this Uri.
		intent.putExtra("output", uribitmapimg);
		intent.putExtra("return-data", false); // 是否返回 bitmap 对象
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last adapter position is treated as the add cell. With a count of 4, position 3
		// opens the dialog and positions 0 to 2 open ImageProcessing.
		if (adapter.getCount() - 1 == position) {
			showDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(PictureEditor.this, ImageProcessing.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", adapter.getItem(position));
			intent.putExtras(mBundle);
			// The position is sent as a String, for example "2", not as an int extra.
			intent.putExtra("position", position + "");
			startActivityForResult(intent,20000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA:
			if (resultCode == RESULT_OK) {
				// Input and output are the same Uri, so the crop overwrites the camera file, and
				// AdduploadImg then checks and adds that one path.
				cropImageUri(imageUri, imageUri);
			}
			break;
		case CROPIMAGE:
			if (resultCode == RESULT_OK) {
				AdduploadImg();
			}
			break;
		case 10000:
			// data is null when the picker is left without a result, and the list then stays as it
			// was.
			if (data != null) {
				// Clearing and refilling, rather than assigning a new list, keeps the object the
				// adapter was given.
				photos.clear();
				ArrayList<Photo> showalbums = (ArrayList<Photo>) data
						.getSerializableExtra("SER_KEY");
				photos.addAll(showalbums);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加拍摄的图片
	 */
	private void AdduploadImg() {
		// Only a finished crop reaches here; if the file is missing, nothing is added.
		if (picture.exists()) {
			Photo photo = new Photo();
			photo.setPhotoPath(imageUri.getPath());
			photos.add(photo);
			adapter.notifyDataSetChanged();

			/**
			 * 把文件插入到系统图库
			 */
			try {
				// Copies the file into the system image store under the timestamp title. A
				// FileNotFoundException is only printed, and the scan broadcast below is still
				// sent.
				MediaStore.Images.Media.insertImage(getContentResolver(),
						imageUri.getPath(), priname, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			/**
			 * 通知媒体库扫描该文件
			 **/
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					imageUri));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate, so the activity manager drops this instance once it
		// is destroyed.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
