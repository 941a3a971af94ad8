/*
 * Lists ShopdriveEntity drivers in rows from designateddriveroneadapter_item. Each row shows name,
 * contact, starting price and a rounded avatar loaded from the server address plus the entity's
 * image path. Each bind attaches a fresh CallPhone listener to the row's call area, so tapping it
 * opens the phone dialer with that row's contact number.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.ShopdriveEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.view.XCRoundImageViewByXfermode;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class DesignateddriverOneAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShopdriveEntity> data;

	public DesignateddriverOneAdapter(Context context,
			ArrayList<ShopdriveEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopdriveEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShopdriveEntity shopdriveEntity = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.designateddriveroneadapter_item, null);
			XCRoundImageViewByXfermode img = (XCRoundImageViewByXfermode) convertView
					.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView callnumber = (TextView) convertView
					.findViewById(R.id.callnumber);
			LinearLayout contact_call = (LinearLayout) convertView
					.findViewById(R.id.contact_call);
			holder.holdercall = contact_call;
			holder.holdercontact = callnumber;
			holder.holderimg = img;
			holder.holdername = name;
			holder.holderprice = price;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.holdercontact.setText(shopdriveEntity.getContact());
		holder.holdername.setText(shopdriveEntity.getName());
		holder.holderprice.setText("当前起步价:￥"+shopdriveEntity.getPrice());
		// A BitmapUtils is built on every bind; it loads the avatar into the possibly recycled
		// image view.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(holder.holderimg, StaticData.SERVER_ADDRESS
				+ shopdriveEntity.getImgurl());

		// Round mode and a radius of 30 are reapplied on each bind, after display has been
		// requested.
		holder.holderimg.setType(XCRoundImageViewByXfermode.TYPE_ROUND);
		holder.holderimg.setRoundBorderRadius(30);
		// Replaced on every bind so a recycled row dials the contact of the item it now shows, not
		// the one it showed before.
		holder.holdercall.setOnClickListener(new CallPhone(shopdriveEntity.getContact()));
		return convertView;
	}

	/**
	 * Keeps the number captured at bind time and uses the adapter's context to start the dialer.
	 */
	class CallPhone implements View.OnClickListener{
		private String contact;
		public CallPhone(String contact) {
			this.contact = contact;
		}
		@Override
		public void onClick(View view) {
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still
			// places the call. NEW_TASK lets the activity start even when the context given to the
			// adapter is not an Activity.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	class ViewHolder {
		XCRoundImageViewByXfermode holderimg;
		TextView holdername;
		TextView holderprice;
		TextView holdercontact;
		LinearLayout holdercall;
	}
}
