/*
 * Shows product reviews with avatar, nickname, text, star rating, a row of photo thumbnails and
 * the merchant replies joined into one text. Tapping a thumbnail opens ShowCommentPic with that
 * review's full picture list. Tapping reply sends a Message with what 1 and arg1 set to the row
 * position to the handler given at construction. A null handler hides the reply control, which
 * makes the list read-only.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.ShowCommentPic;
import com.prisatix.car.entity.CommentlistEntity;
import com.prisatix.car.entity.ReplyContEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.CircularImage;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/*
 * 商品评价Adapter
 */
public class ShopCommentsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentlistEntity> data;
	private Handler mhandler;

	public ShopCommentsAdapter(Context context,
			ArrayList<CommentlistEntity> data, Handler mhandler) {
		this.context = context;
		this.data = data;
		this.mhandler = mhandler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommentlistEntity getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.shopcommentsadapter_item, null);
			CircularImage headimg = (CircularImage) convertView
					.findViewById(R.id.headimg);
			TextView nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			TextView contents = (TextView) convertView
					.findViewById(R.id.contents);
			TextView replycontents = (TextView) convertView
					.findViewById(R.id.replycontents);
			RatingBar productscore = (RatingBar) convertView
					.findViewById(R.id.productscore);
			LinearLayout container = (LinearLayout) convertView
					.findViewById(R.id.container);
			LinearLayout reply = (LinearLayout) convertView
					.findViewById(R.id.reply);
			holder.holderimg = headimg;
			holder.holdernickname = nickname;
			holder.holdercontents = contents;
			holder.holderproductscore = productscore;
			holder.holdercontainer = container;
			holder.holderreply = reply;
			holder.holderreplycontents = replycontents;
			// The reply listener is rebound on the recycled path too, so its captured position
			// always matches the row shown.
			holder.holderreply.setOnClickListener(new ReplyComments(position));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.holderreply.setOnClickListener(new ReplyComments(position));
		}
		// The handler is fixed for the adapter's life, so every row is treated the same.
		if (mhandler == null) {
			holder.holderreply.setVisibility(View.GONE);
		}
		CommentlistEntity commentlistEntity = data.get(position);
		// Image URLs are built by prefixing the server address to the relative path from the
		// entity.
		new BitmapUtils(context).display(holder.holderimg,
				StaticData.SERVER_ADDRESS + commentlistEntity.getUserimg());
		holder.holdernickname.setText(commentlistEntity.getNickname());
		holder.holdercontents.setText(commentlistEntity.getContents());
		// The score arrives as text, so a non-numeric value throws NumberFormatException here.
		holder.holderproductscore.setRating(Float.parseFloat(commentlistEntity
				.getProductscore()));
		// Thumbnails are 48dp squares with a 4dp gap on the right, and one params object is shared
		// by all of them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenSize.dip2px(context, 48),
				ScreenSize.dip2px(context, 48));
		params.rightMargin = ScreenSize.dip2px(context, 4);
		// A recycled container still holds the previous row's thumbnails, so it is emptied before
		// refilling.
		holder.holdercontainer.removeAllViews();
		for (int i = 0; i < commentlistEntity.getPicarry().size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.holdercontainer.addView(imageView);
			new BitmapUtils(context).display(imageView, StaticData.SERVER_ADDRESS
					+ commentlistEntity.getPicarry().get(i).getImgurl());
			// Every thumbnail opens the same full picture list; the tapped image's index is not
			// passed.
			imageView.setOnClickListener(new PicShowClicks(position));
		}

		// For replies "A" and "B" this builds "[掌柜回复]A\n[掌柜回复]B", with trim dropping the final
		// newline. No replies gives an empty text.
		StringBuilder builder = new StringBuilder("");
		for (int j = 0; j < commentlistEntity.getReplyarry().size(); j++) {
			builder.append("[掌柜回复]");
			builder.append(commentlistEntity.getReplyarry().get(j)
					.getContents());
			builder.append("\n");
		}
		holder.holderreplycontents.setText(builder.toString().trim());
		return convertView;
	}

	class PicShowClicks implements OnClickListener {
		private int position;

		public PicShowClicks(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", data.get(position).getPicarry());
			intent.setClass(context, ShowCommentPic.class);
			intent.putExtras(mBundle);
			context.startActivity(intent);

		}

	}

	class ReplyComments implements OnClickListener {
		private int position;

		public ReplyComments(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Message msg = new Message();
			// The value 1 tells the handler that a reply was requested for the review at arg1.
			msg.what = 1;
			msg.arg1 = position;
			// Reached only when a handler exists, since a null handler keeps the reply control
			// hidden.
			mhandler.sendMessage(msg);
		}
	}

	class ViewHolder {
		CircularImage holderimg;
		TextView holdernickname;
		TextView holdercontents;
		TextView holderreplycontents;
		RatingBar holderproductscore;
		LinearLayout holdercontainer;
		LinearLayout holderreply;
	}

}
