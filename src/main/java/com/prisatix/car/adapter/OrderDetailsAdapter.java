/*
 * Lists the goods of a single order. Each row shows the image, name, spec, unit price and
 * quantity. When the order status is "2" or "3", a return or refund button is shown. Tapping the
 * button opens ApplicationAftersales with the status, the line total (unit price times quantity)
 * and the order-detail id. One status is passed in for the whole adapter, so every row makes the
 * same button choice.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.ApplicationAftersales;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 
 * @说明: 订单详情的商品列表的adapter
 */
public class OrderDetailsAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<OrderGoodsEntity> data;
	/**
	 * Only "2" (refund) and "3" (return) show the button; null or any other value leaves it in its
	 * layout default state.
	 */
	private String status;//状态
	public OrderDetailsAdapter(Context context,
			ArrayList<OrderGoodsEntity> data,String status) {
		this.context = context;
		this.data = data;
		this.status = status;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderGoodsEntity getItem(int position) {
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
			convertView = View.inflate(context, R.layout.orderdetailsadapter_item, null);
			LinearLayout bg = (LinearLayout)convertView.findViewById(R.id.bg);
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView spec = (TextView)convertView.findViewById(R.id.spec);
			TextView price = (TextView)convertView.findViewById(R.id.price);
			TextView buycount = (TextView)convertView.findViewById(R.id.buycount);
			TextView return_button = (TextView) convertView.findViewById(R.id.return_button);//退货/退款按钮
			holder.holderbg = bg;
			holder.holderbuycount = buycount;
			holder.holderimg = img;
			holder.holdername = name;
			holder.holderprice = price;
			holder.holderspec = spec;
			holder.holderreturn_button = return_button;//退货\退款按钮
			// On a new view the button label is chosen from status: "3" shows 退货 and "2" shows 退款.
			if (status != null) {
				if ("2".equals(status) || "3".equals(status)) {
					if ("3".equals(status)) holder.holderreturn_button.setText("退货");
					else  holder.holderreturn_button.setText("退款");//文中设定
					
					holder.holderreturn_button.setVisibility(View.VISIBLE);//显示
					holder.holderreturn_button.setOnClickListener(new ReturnClicks(position));//设置监听
				}
			}
			convertView.setTag(holder);
		}else {
			// This branch sets visibility and the listener again but not the label, which is only
			// set when a view is first made.
			holder = (ViewHolder) convertView.getTag();
			
			//每次改在,都要重新设置,复用问题
			if (status != null) {
				if ("2".equals(status) || "3".equals(status)) {//这两种状态才会显示退货|退款按钮
					holder.holderreturn_button.setVisibility(View.VISIBLE);//显示
					// The new listener carries the current position, so a tap acts on this row's
					// goods, not those of the row that used the view before.
					holder.holderreturn_button.setOnClickListener(new ReturnClicks(position));//设置监听
				}
			}
			
			
		}
		OrderGoodsEntity entity = data.get(position);
		// Fixed grey background on every row.
		holder.holderbg.setBackgroundColor(Color.parseColor("#F5F5F5"));//背景色
		holder.holdername.setText(entity.getName());//商品名
		// The unit price gets a yuan sign in front, e.g. "30" shows as "￥30".
		holder.holderprice.setText("￥" + entity.getPrice());//商品单价
		holder.holderbuycount.setText("×" + entity.getBuycount());//商品数量
		holder.holderspec.setText(entity.getSpec());//商品规格|品牌 eg:黑色(梦露)
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		String url = StaticData.SERVER_ADDRESS + entity.getImgurl();
		bitmapUtils.display(holder.holderimg, url);
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout holderbg;
		ImageView holderimg;
		TextView holdername;
		TextView holderspec;
		TextView holderprice;
		TextView holderbuycount;
		TextView holderreturn_button;//退货/退款按钮
	}
	
	//退货|退款系列
	class ReturnClicks implements View.OnClickListener{

		private int position;
		public ReturnClicks(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, ApplicationAftersales.class);
			intent.putExtra("status", status);
			// GetpayPrice already returns a String, so valueOf passes the same text through.
			intent.putExtra("price", String.valueOf(GetpayPrice()));//商品总价
			// Identifies the order line for the after-sales screen.
			intent.putExtra("orderdetailid", data.get(position).getId());
			context.startActivity(intent);
		}
		
		//得到商品总价
		private String GetpayPrice() {
			// BigDecimal multiplies exactly; at least one decimal shows, so 30 gives "30.0".
			BigDecimal total = new BigDecimal(data.get(position).getPrice()).multiply(new BigDecimal(data.get(position).getBuycount()));
			// The product's scale is the sum of both operands' scales. setScale only raises it
			// here (to at least 1), so no rounding is needed and setScale cannot throw.
			return total.setScale(Math.max(1, total.scale())).toPlainString();
		}
		
		
	}

}
