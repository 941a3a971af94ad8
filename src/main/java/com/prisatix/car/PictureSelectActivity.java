/*
 * Lists every image path in the external media store as a selectable grid and returns the chosen
 * ones under "SER_KEY". onCreate must run Initview before getAlbums, because IsSelect marks rows
 * whose path equals any Photo passed in. The adapter receives mHandle and 16. Messages sent to
 * mHandle carry a count in arg1 that relabels the Complete button. Complete sends back only the
 * entries flagged as selected.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.PictureSelectActivityAdapter;
import com.prisatix.car.entity.Album;
import com.prisatix.car.entity.Photo;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册中选择图片
 * 
 * 
 */
public class PictureSelectActivity extends Activity {

	/**
	 * Every image found, newest first; selection state is kept on each Photo itself.
	 */
	ArrayList<Photo> showalbums = new ArrayList<Photo>();

	private ArrayList<Photo> isselectphotos;

	// 显示相册列表
	@ViewInject(R.id.gv)
	private GridView gv = null;
	private Map<String, ArrayList<Photo>> mFolders = new HashMap<String, ArrayList<Photo>>();
	private List<Album> mAlbumList = new ArrayList<Album>();

	@ViewInject(R.id.complete)
	private Button complete = null;

	private Handler mHandle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int number = msg.arg1;
			complete.setText("完成(" + number + ")");
		}
	};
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
			// This local holds only the selected subset and hides the field of the same name.
			ArrayList<Photo> showalbums = GetSelectTrue();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", showalbums);// 传递所选择的路径
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回所有选择对的路径
	 * 
	 * @return
	 */
	private ArrayList<Photo> GetSelectTrue() {
		ArrayList<Photo> truePhoto = new ArrayList<Photo>();// 返回结果集
		for (int i = 0; i < showalbums.size(); i++) {
			if (showalbums.get(i).isSelected()) {
				truePhoto.add(showalbums.get(i));
			}
		}
		return truePhoto;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictureselectactivity);
		ViewUtils.inject(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
		getAlbums();
	}

	private void Initview() {

		isselectphotos = (ArrayList<Photo>) getIntent().getSerializableExtra(
				"SER_KEY");
	}

	/**
	 * 从sd系统里面抓去图片
	 */
	private void getAlbums() {
		ContentResolver contentResolver = PictureSelectActivity.this
				.getContentResolver();
		String[] projection = { MediaStore.MediaColumns.DATA };

		// Rows come sorted by DATE_TAKEN ascending. Only the file path column is read.
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_TAKEN);
		if (cursor != null) {
			cursor.moveToFirst();
			// counter only counts rows. Each row is inserted at index 0, so rows A, B, C (oldest
			// first) end up as [C, B, A]. With zero rows the loop is skipped and an empty grid is
			// shown.
			for (int counter = cursor.getCount() - 1; counter >= 0; counter--) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));//此为图片地址
				Photo photo = new Photo();
				photo.setPhotoPath(path);
				showalbums.add(0, photo);//添加到第一位
				cursor.moveToNext();
			}
			cursor.close();
			IsSelect();
			ShowAdapter();
		} else {
			Toast.makeText(this, "没有找到图片或SD卡不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选中已经被选择过的
	 */
	private void IsSelect() {

		if (isselectphotos != null) {
			for (int i = 0; i < showalbums.size(); i++) {
				for (int j = 0; j < isselectphotos.size(); j++) {
					// A gallery path that matches several passed entries is just set to selected
					// again.
					if (showalbums.get(i).getPhotoPath()
							.equals(isselectphotos.get(j).getPhotoPath())) {
						showalbums.get(i).setSelected(true);
					}
				}
			}
			// The label shows the size of the passed list, not the number of matches found.
			complete.setText("完成(" + isselectphotos.size() + ")");
		}
	}

	/**
	 * 显示图片列表
	 */
	private void ShowAdapter() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
		PictureSelectActivityAdapter adapter = new PictureSelectActivityAdapter(
				this, showalbums, bitmapUtils,mHandle,16);
		gv.setAdapter(adapter);
	}

	/**
	 * 截取文件所在文件夹的名字
	 * 
	 * @param str
	 * @return
	 */
	public String getDir(String str) {
		// For "/sdcard/DCIM/Camera/a.jpg" this gives "/sdcard/DCIM/Camera" and then "Camera". A
		// string with no '/' makes substring(0, -1) throw StringIndexOutOfBoundsException.
		String firstDir = str.substring(0, str.lastIndexOf('/'));// 得到去掉文件名的路径
		String thirdDir = firstDir.substring(firstDir.lastIndexOf('/') + 1,
				firstDir.length());// 得到文件夹名称
		return thirdDir;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
