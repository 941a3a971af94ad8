/*
 * Builds the flash-sale product list. Each row shows an image, name, current price, a
 * struck-through old price, the sales volume and a buy button. The caller supplies one BitmapUtils
 * instance shared across all rows for image loading. The buy button gets a fresh JumpDetails
 * listener on each bind, which opens ProductsForDetails with that product's id.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.ProductsForDetails;
import com.prisatix.car.entity.BuyingEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 秒杀专区使用到的ADAPTER
 */
public class SeckillingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so code outside the adapter can reach the list directly; getCount and getView read
	 * it on every call.
	 */
	public ArrayList<BuyingEntity> data;
	private BitmapUtils bitmapUtils;

	public SeckillingAdapter(Context context, ArrayList<BuyingEntity> data, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.data = data;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BuyingEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.seckillingadapter_item, null);

			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView currentprice = (TextView) convertView.findViewById(R.id.currentprice);
			TextView volume = (TextView) convertView.findViewById(R.id.volume);
			Button buy_button = (Button) convertView.findViewById(R.id.buy_button);
			// The strike-through flag is OR'd into the existing paint flags once at inflation, and
			// it stays on the view when the row is recycled.
			oldprice.getPaint().setFlags(oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //用来画线
			holder.holderimg = img;
			holder.holdername = name;
			holder.holdercurrentprice = currentprice;
			holder.holderoldprice = oldprice;
			holder.holdervolume = volume;
			holder.holderbuybutton = buy_button;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyingEntity seckillproducts = data.get(position);
		holder.holdercurrentprice.setText("￥" + seckillproducts.getCurrentprice());
		holder.holdername.setText(seckillproducts.getName());
		// Padded with a space on each side, so the strike line also spans those spaces.
		holder.holderoldprice.setText(" ￥" + seckillproducts.getPrice() + " ");
		holder.holdervolume.setText("销量："+seckillproducts.getVolume());
		bitmapUtils.display(holder.holderimg, StaticData.SERVER_ADDRESS + seckillproducts.getImgurl());
		// A new listener per bind, so a recycled button opens the product now shown in this row.
		holder.holderbuybutton.setOnClickListener(new JumpDetails(position));
		return convertView;
	}

	/* 跳转到商品详情 */
	class JumpDetails implements View.OnClickListener{
		private int position ;
		


		public JumpDetails( int position) {
			super();
			this.position = position;
		}



		@Override
		public void onClick(View v) {
			Intent intent  = new Intent();
			intent.setClass(context, ProductsForDetails.class);
			// data is read at click time, so the id comes from whatever entry sits at the captured
			// position then.
			intent.putExtra("id", data.get(position).getId());
			context.startActivity(intent);
		}
		
	}
	
	
	class ViewHolder {
		ImageView holderimg;// 图片
		TextView holdername;// 商品名字
		TextView holderoldprice;// 旧价格
		TextView holdercurrentprice;// 现价
		TextView holdervolume;// 销量
		Button holderbuybutton;// 抢购按钮
	}
}
