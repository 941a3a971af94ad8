/*
 * Lists every image in external media storage in a grid so the user can mark some, then returns
 * the marked ones to the caller. onCreate queries the MediaStore into showalbums and hands that
 * list to the adapter, where the selection flags are kept. On complete, GetSelectTrue collects the
 * photos whose isSelected is true and returns them under "SER_KEY" with RESULT_OK.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.GraphicChooseAdapter;
import com.prisatix.car.entity.Photo;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class GraphicChoose extends Activity{
	
	ArrayList<Photo> showalbums = new ArrayList<Photo>();
	
	@ViewInject(R.id.gv)
	private GridView gv = null;
	
	@OnClick({R.id.complete})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.complete:
			ArrayList<Photo> ts = GetSelectTrue();				
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", ts);
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.graphicchoose);
		ViewUtils.inject(this);
		
		getAlbums();
		
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}
	
	private void getAlbums() {
		ContentResolver contentResolver = getContentResolver();
		String[] thumbColumns = new String[] { MediaStore.Images.Media.DATA };
		// Sorting by DATE_TAKEN with no direction gives oldest first.
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbColumns,
				null, null, MediaStore.Images.Media.DATE_TAKEN);

		if (cursor != null) {
			cursor.moveToFirst();
			// The counter only sets how many rows are read; the cursor itself advances with
			// moveToNext.
			for (int counter = cursor.getCount() - 1; counter >= 0; counter--) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				Photo imageItem = new Photo();
				imageItem.setPhotoPath(path);
				// Inserting each row at the front reverses the cursor order, so rows A, B, C
				// (oldest first) end up as C, B, A with the newest photo first.
				showalbums.add(0, imageItem);
				cursor.moveToNext();
			}
			cursor.close();
			ShowAdapter();
		} else {
			Toast.makeText(this, "没有找到图片或SD卡不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void ShowAdapter(){
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// Pauses image loading during flings but not during ordinary scrolling, using the same
		// BitmapUtils the adapter loads with.
		gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		GraphicChooseAdapter adapter = new GraphicChooseAdapter(this, showalbums, bitmapUtils);
		gv.setAdapter(adapter);
	}
	
	private ArrayList<Photo> GetSelectTrue(){
		ArrayList<Photo> ts = new ArrayList<Photo>();
		// Walks in grid order, so the result keeps the on-screen order of the marked photos.
		for (int i = 0; i < showalbums.size(); i++) {
			if (showalbums.get(i).isSelected()) {
				ts.add(showalbums.get(i));
			}
		}
		return ts;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
