/*
 * Lets the user pick photos from the device's image store and hands the picks back to the calling
 * screen. onCreate reads the photos already chosen from the "SER_KEY" extra, getAlbums loads every
 * image path, IsSelect marks the ones whose path matches an earlier pick, and ShowAdapter fills
 * the grid. The adapter reports the current count through mHandle, which updates the button label.
 * The complete button returns the marked photos under the same "SER_KEY" key with RESULT_OK; the
 * Photo objects in showalbums carry the selection flag through all these steps.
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
import com.prisatix.car.entity.Photo;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class ChooseGoodsImg extends Activity{

	/**
	 * Every image found on the device, newest first; the grid adapter and GetSelectTrue both read
	 * the selected flag on these same objects.
	 */
	ArrayList<Photo> showalbums=new ArrayList<Photo>();
	@ViewInject(R.id.gv)
	private GridView gv=null;
	@ViewInject(R.id.complete)
	private Button complete=null;
	/**
	 * Photos passed in by the caller; this stays null when the intent has no "SER_KEY" extra, and
	 * then nothing is pre-marked.
	 */
	private ArrayList<Photo> isselectphotos;
	@OnClick({R.id.complete})
	private void OnClicks(View view){
		Intent intent = new Intent();
		switch(view.getId()){
		//确认添加
		case R.id.complete:
			ArrayList<Photo> alphoto=GetSelectTrue();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", alphoto);
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);// 返回值
			finish();
			break;
		}	
	
	}
	/**
	 * Receives the selection count from the adapter in arg1 and shows it on the complete button,
	 * e.g. arg1 = 3 gives "完成(3)".
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			int number=msg.arg1;
			complete.setText("完成("+number+")");
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏    
		setContentView(R.layout.choosegoodsimg);
		ViewUtils.inject(this);

		// Pushed here and popped in onDestroy, so the activity manager holds this screen only
		// while it exists.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		
		// Initview has to run first so that IsSelect, called at the end of getAlbums, can see the
		// earlier picks.
		Initview();
		getAlbums();
	}
	private void Initview(){
		Intent intent=getIntent();
		isselectphotos=(ArrayList<Photo>)intent.getSerializableExtra("SER_KEY");
	}
	/*
	 * 获取所有图片路径
	 */
	private void getAlbums(){
	ContentResolver cr=getContentResolver();
	String[] projection=new String[]{
	MediaStore.Images.Media.DATA	
	};
	// Rows come sorted by DATE_TAKEN ascending; the loop below reverses that order.
	Cursor cursor=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN);
	if(cursor!=null){
	
	cursor.moveToFirst();
	for(int counter=cursor.getCount()-1;counter>=0;counter--){
		/*获取图片路径*/
		String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		 Photo photo =new Photo();
		 photo.setPhotoPath(path);
		// Inserting at index 0 reverses the cursor order: rows A, B, C (oldest to newest) end up
		// as [C, B, A]. The counter only limits the loop to getCount() rows.
		showalbums.add(0,photo);
		cursor.moveToNext();
	}
	cursor.close();
	IsSelect();
	ShowAdapter();
	}else{
	// When the query returns no cursor, the grid is left without an adapter.
	Toast.makeText(this, "没有找到图片或SD卡不可用", Toast.LENGTH_SHORT).show();
	}
	}	
	/*
	 * 是否已经在选择过的集合里
	 */
	private void IsSelect(){
		if(isselectphotos!=null){
		for(int i=0;i<showalbums.size();i++){
			for(int j=0;j<isselectphotos.size();j++){
				if(showalbums.get(i).getPhotoPath().equals(isselectphotos.get(j).getPhotoPath())){
					showalbums.get(i).setSelected(true);
				}
			}
		}
		// The label uses the size of the list passed in, which can be larger than the number of
		// photos actually matched.
		complete.setText("完成("+isselectphotos.size()+")");
		}
	}
/*
 *适配器显示 
 */
	private void ShowAdapter(){
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// Image loading pauses while the grid is flung but not during an ordinary scroll.
		gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));		
		PictureSelectActivityAdapter adapter=new PictureSelectActivityAdapter(this, showalbums, bitmapUtils, mHandle, 5);
		gv.setAdapter(adapter);
	}
	/*
	 * 获取相册名称
	 */
	public String getDir(String path){
		// Returns the name of the folder holding the file: "/a/DCIM/Camera/x.jpg" gives "Camera".
		// A path without "/" makes substring(0, -1) throw.
		int index=path.lastIndexOf("/");
		String str=path.substring(0, index);
		
		int index2=str.lastIndexOf("/");
		str=str.substring(index2+1,str.length());
		return str;
	}
	/*
	 * 选择图片集合
	 */
	private ArrayList<Photo> GetSelectTrue(){
		// Keeps display order, so the returned list runs newest first.
		ArrayList<Photo> altrue=new ArrayList<Photo>();
		for(int i=0;i<showalbums.size();i++){
			if(showalbums.get(i).isSelected()){
				altrue.add(showalbums.get(i));
			}
		}
		return altrue;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
