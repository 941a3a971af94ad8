/*
 * Binds a list of ProductEntity items to product rows inflated from commodityadapter_item, reusing
 * each row's child views through a ViewHolder kept in the row's tag. getView reads the entity at
 * the position and formats its current price so the integer part is drawn larger. It loads the
 * main image through the BitmapUtils passed in, and puts an optional shop-type icon inside the
 * MixtureTextView that holds the name. The list is held by reference, so callers change it and
 * then notify the adapter.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.MixtureTextView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class CommodityAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmaputils;
	private ArrayList<ProductEntity> data;

	public CommodityAdapter(Context context, ArrayList<ProductEntity> data,
			BitmapUtils bitmaputils) {
		this.context = context;
		this.data = data;
		this.bitmaputils = bitmaputils;

		// One 16dp-square size is converted to pixels once here and shared by every shop-type icon
		// the adapter creates.
		linearParams = new ViewGroup.LayoutParams(ScreenSize.dip2px(context,
				16), ScreenSize.dip2px(context, 16));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewGroup.LayoutParams linearParams;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ProductEntity productEntity = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.commodityadapter_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			MixtureTextView id_mixtureTextview = (MixtureTextView) convertView
					.findViewById(R.id.id_mixtureTextview);
			TextView address = (TextView) convertView.findViewById(R.id.address);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView volume = (TextView) convertView.findViewById(R.id.volume);
			holder.holderImg = img;
			holder.holdertitle = id_mixtureTextview;
			holder.holdercity = address;
			holder.holderprice = price;
			holder.holdersales = volume;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A current price that is not a number throws NumberFormatException here, so the row
		// cannot be bound.
		double parseDouble = Double.parseDouble(productEntity.getCurrentprice());
		
		String pricevalue = String.format("￥%s",
				String.valueOf(parseDouble));
		// Worked example: "12.5" parses to 12.5, giving "￥12.5". Splitting on the dot yields "￥12"
		// (length 3), so the span covers 0 to 4, that is "￥12." at 32px, while the decimals keep
		// the view's own size.
		String[] split = pricevalue.split("\\.");
		Spannable WordtoSpan = new SpannableString(pricevalue);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(32), 0, split[0].length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.holdercity.setText(productEntity.getCompanyaddress());
		holder.holdersales.setText(productEntity.getVolume());
		bitmaputils.display(holder.holderImg, StaticData.SERVER_ADDRESS
				+ productEntity.getImgurl());
		holder.holderprice.setText(WordtoSpan);

		// Child views are cleared in both branches because a recycled row may still hold the icon
		// of the product it showed before.
		if (TextUtils.isEmpty(productEntity.getShoptypeimg())) {
			holder.holdertitle.removeAllViews();
		} else {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(linearParams);
			new BitmapUtils(context).display(imageView, StaticData.SERVER_ADDRESS
					+productEntity.getShoptypeimg());
			holder.holdertitle.removeAllViews();
			holder.holdertitle.addView(imageView);
		}
		holder.holdertitle.setText(productEntity.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView holderImg;
		MixtureTextView holdertitle;
		TextView holdersales;
		TextView holdercity;
		TextView holderfreight;
		TextView holderprice;
	}
}
