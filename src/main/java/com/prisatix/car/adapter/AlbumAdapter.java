/*
 * Feeds a list or grid with Album rows, each showing a cover image and a caption built from the
 * album's name and number. A row is inflated only when no recycled view is offered. Its child
 * views are then bound into an AlbumHodler by xUtils injection, and the holder rides along as the
 * view's tag. The album list and the BitmapUtils loader come from the caller and are held by
 * reference, not copied.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.entity.Album;
import com.prisatix.yichekecar.R;

import java.util.List;

public class AlbumAdapter extends BaseAdapter
{

	class AlbumHodler
	{
		@ViewInject(R.id.iv_ablum_cover)
		private ImageView mImageViewCover;
		@ViewInject(R.id.tv_ablum_info)
		private TextView mTextViewInfo;

	}

	public AlbumAdapter(List<Album> mAlbumList, Context context,BitmapUtils bitmapUtils)
	{
		this.mAlbumList = mAlbumList;
		this.layoutInflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
	}

	
	private LayoutInflater layoutInflater;
	private BitmapUtils bitmapUtils;
	private List<Album> mAlbumList;

	@Override
	public int getCount()
	{
		return mAlbumList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mAlbumList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AlbumHodler albumHolder;
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.ablum_item, null);
			albumHolder = new AlbumHodler();
			// Injection must run on the newly inflated view so that the holder's fields point at
			// this row's own children.
			ViewUtils.inject(albumHolder, convertView);
			convertView.setTag(albumHolder);
		} else
		{
			albumHolder = (AlbumHodler) convertView.getTag();
		}
		Album album = mAlbumList.get(position);

		bitmapUtils.display(albumHolder.mImageViewCover, album.getmCoverUrl());
		// A name "Road" with num 12 shows as "Road(12)".
		albumHolder.mTextViewInfo.setText(album.getmName() + "(" + album.getmNum() + ")");

		return convertView;
	}
}
