/*
 * Lists BuyingEntity items as rows showing an image, name, a struck-through price, the current
 * price and a volume figure. On every bind the image view is forced to a square of picsize pixels,
 * so the caller sets the cell size. Recycled rows keep their ViewHolder in the view tag. The
 * strike-through flag is set once, at inflation, and stays on the reused TextView.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.BuyingEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class BulkAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BuyingEntity> data;
	/**
	 * Side length in pixels, applied to both the width and the height of each row's image.
	 */
	private int picsize;

	public BulkAdapter(Context context, ArrayList<BuyingEntity> data, int picsize) {
		this.context = context;
		this.data = data;
		this.picsize = picsize;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = View.inflate(context, R.layout.bulkadapter_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView currentprice = (TextView) convertView.findViewById(R.id.currentprice);
			TextView volume = (TextView) convertView.findViewById(R.id.volume);
			holder.holderimg = img;
			holder.holdername = name;
			holder.holderprice = price;
			holder.holdercurrentprice = currentprice;
			holder.holdervolume = volume;
			// 中划线
			price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyingEntity buyingEntity = data.get(position);
		holder.holdername.setText(buyingEntity.getName());
		// A price of "120" shows as "￥120" with a line through it, next to the current price.
		holder.holderprice.setText("￥" + buyingEntity.getPrice());
		holder.holdervolume.setText(buyingEntity.getVolume());
		holder.holdercurrentprice.setText("￥" + buyingEntity.getCurrentprice());
		BitmapUtils bitmapUtils=new BitmapUtils(context);
		bitmapUtils.display(holder.holderimg, StaticData.SERVER_ADDRESS + buyingEntity.getImgurl());
		// This reuses the image's existing layout params from the inflated layout and overwrites
		// both sides. A picsize of 300 gives a 300 by 300 pixel image.
		ViewGroup.LayoutParams layoutParams = holder.holderimg.getLayoutParams();
		layoutParams.width = picsize;
		layoutParams.height = picsize;
		holder.holderimg.setLayoutParams(layoutParams);

		return convertView;
	}

	class ViewHolder {
		TextView holdername, holderprice,holdercurrentprice,holdervolume;	
		ImageView holderimg;
	}
}
