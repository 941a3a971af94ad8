/*
 * Shows each Photo in a cell with its image, loaded through the shared BitmapUtils, and a check
 * mark whose selected state follows the photo's selected flag. getView inflates a cell once,
 * injects its two image views into a holder, and keeps that holder as the view's tag so recycled
 * cells reuse it. changeSelection and cancleSelect change a photo's flag and update the check mark
 * of the view they are given directly, so callers must pass the cell that is showing that
 * position.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.entity.Photo;
import com.prisatix.yichekecar.R;

import java.util.List;

public class PictureAdapter extends BaseAdapter{
	private List<Photo> mPhotoList;
	private LayoutInflater layoutInflater;
	private BitmapUtils bitmapUtils;
	
	
	public PictureAdapter(List<Photo> mPhotoList,Context context,BitmapUtils bitmapUtils) {
		this.mPhotoList = mPhotoList;
		layoutInflater = LayoutInflater.from(context);
		this.bitmapUtils=bitmapUtils;
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//修改选中状态
	public boolean changeSelection(View view, int position) {
		// Flips the flag and returns the new state; the view's tag must be the PhotoHodler set by
		// getView, or the cast fails.
		Photo photo = mPhotoList.get(position);
		if (photo.isSelected()) {
			photo.setSelected(false);
		} else {
			photo.setSelected(true);
		}
		((PhotoHodler) view.getTag()).imageViewChecked.setSelected(photo.isSelected());
		return photo.isSelected();
	}

	// 取消选中
	public void cancleSelect(List<Photo> photos, View convertView, int position) {
		// The photo is taken from the list the caller passes, not from mPhotoList, so it can be
		// cleared in a different list from the one shown.
		Photo photo = photos.get(position);
		photo.setSelected(false);
		((PhotoHodler) convertView.getTag()).imageViewChecked.setSelected(false);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHodler pictureHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.picture_item, parent, false);
			pictureHolder = new PhotoHodler();
			ViewUtils.inject(pictureHolder, convertView);//注入view和事件
			convertView.setTag(pictureHolder);
		} else {
			pictureHolder = (PhotoHodler) convertView.getTag();
		}

		// Both the image and the check state are rebound on every call, because a recycled cell
		// still shows the previous position's photo.
		bitmapUtils.display(pictureHolder.imageViewPic, mPhotoList.get(position).getPhotoPath());
		pictureHolder.imageViewChecked.setSelected(mPhotoList.get(position).isSelected());
		return convertView;
	}

	class PhotoHodler {
		@ViewInject(R.id.iv_picture_pic)
		private ImageView imageViewPic;
		@ViewInject(R.id.iv_pic_checked)
		private ImageView imageViewChecked;
	}
}
