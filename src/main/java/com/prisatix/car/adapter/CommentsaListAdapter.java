/*
 * Renders comment rows with an avatar in a CircularImage, a nickname, the comment text, a product
 * score rating, the date part of a timestamp, and a row of attached pictures. Recycled rows keep
 * their ViewHolder in the view tag. The picture strip is cleared and rebuilt on every bind, one
 * ImageView per entry in getPicarry. Each image URL is StaticData.SERVER_ADDRESS joined with a
 * relative path from the entity, loaded through xUtils BitmapUtils.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.CommentlistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.CircularImage;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class CommentsaListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentlistEntity> data;

	public CommentsaListAdapter(Context context,
			ArrayList<CommentlistEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommentlistEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.commentsalistadapter_item, null);
			CircularImage headimg = (CircularImage) convertView.findViewById(R.id.headimg);
			TextView nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			TextView contents = (TextView) convertView.findViewById(R.id.contents);
			RatingBar productscore = (RatingBar) convertView
					.findViewById(R.id.productscore);
			LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.Hdate = (TextView) convertView.findViewById(R.id.time);
			holder.holderimg = headimg;
			holder.holdernickname = nickname;
			holder.holdercontents = contents;
			holder.holderproductscore = productscore;
			holder.holdercontainer = container;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentlistEntity entity = data.get(position);
		// This keeps the text before the first space and swaps each slash for a dash, so "x/y/z
		// hh:mm" shows as "x-y-z". A value with no space is kept whole apart from the swap.
		String[] split = entity.getDate().split(" ");
		holder.Hdate.setText(split[0].replace("/", "-"));
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(holder.holderimg,
				StaticData.SERVER_ADDRESS + entity.getUserimg());
		holder.holdernickname.setText(entity.getNickname());
		holder.holdercontents.setText(entity.getContents());
		// The score text becomes a float for the rating bar, so "3" gives a rating of 3.
		holder.holderproductscore.setRating(Float.parseFloat(entity
				.getProductscore()));
		// One params object, 64 by 64 dp with a 4 dp right margin, is shared by every thumbnail in
		// this row. Each size goes through ScreenSize.dip2px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ScreenSize.dip2px(context, 64),
				ScreenSize.dip2px(context, 64));
		layoutParams.rightMargin = ScreenSize.dip2px(context, 4);
		// Clearing comes first because a recycled row still holds the previous comment's
		// thumbnails, and without it pictures would pile up.
		holder.holdercontainer.removeAllViews();
		// An empty picture list leaves the strip empty. Otherwise each thumbnail is center-cropped
		// to fill its square and added in list order.
		for (int i = 0; i < entity.getPicarry().size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.holdercontainer.addView(imageView);
			new BitmapUtils(context).display(imageView, StaticData.SERVER_ADDRESS
					+ entity.getPicarry().get(i).getImgurl());

		}

		return convertView;
	}

	/**
	 * Only the fixed views are cached; the thumbnails inside holdercontainer are created anew each
	 * bind.
	 */
	class ViewHolder {
		TextView Hdate, holdernickname, holdercontents;
		CircularImage holderimg;
		RatingBar holderproductscore;
		LinearLayout holdercontainer;

	}

}
