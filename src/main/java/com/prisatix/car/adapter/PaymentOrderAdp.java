/*
 * Lists orders, each row showing its order number, total paid and goods count. Each row also holds
 * a nested MyListView of its goods, fed by an OrderDetailsAdapter built from the order's goods and
 * status. Tapping any goods line opens the order's detail screen for a result with request code
 * 1000. This needs the context to be a PaymentManageAty, which gets the result and can refresh.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.PaymentManageAty;
import com.prisatix.car.PaymentOderDetailsAty;
import com.prisatix.car.entity.OrderEntity;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.List;

/**
 * 订单的数据适配器
 */
public class PaymentOrderAdp extends BaseAdapter {

	private Context context;
	/**
	 * Orders as given by the caller; every row reads its goods list and status from the entry
	 * here.
	 */
	private List<OrderEntity> data;

	public PaymentOrderAdp(Context context, List<OrderEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderEntity getItem(int position) {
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
			convertView = View.inflate(context,R.layout.adp_paymentorder_item, null);
			holder.Hnumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.Hallcount = (TextView) convertView.findViewById(R.id.tv_allcount);
			holder.Hpayprice = (TextView) convertView.findViewById(R.id.tv_payprice);
			holder.Hgoodslist = (MyListView) convertView.findViewById(R.id.goodslist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderEntity entity = getItem(position);
		//订单下的商品列表数据适配到ListView
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(context, entity.getProductsarry(),entity.getStatus());
		holder.Hgoodslist.setAdapter(adapter);
		// The listener holds the order's position, so a tap on any goods line opens the same
		// order.
		holder.Hgoodslist.setOnItemClickListener(new SetItemClick(position));
		holder.Hnumber.setText(entity.getOrdernumber());//订单号
		// E.g. an order price of "88" shows as "合计支付:\t￥88".
		holder.Hpayprice.setText(String.format("合计支付:\t￥%s", entity.getOrderprice()));//订单合计总额
		// Counts goods entries, not units: two lines bought three each still show "共2件商品".
		holder.Hallcount.setText(String.format("共%s件商品", entity.getProductsarry().size()));//订单下商品个数
		return convertView;
	}

	//ViewHolder
	class ViewHolder {
		TextView Hnumber;//订单号
		MyListView Hgoodslist;//商品列表
		TextView Hpayprice;//合计金额
		TextView Hallcount;//共几件商品
	}
	
	public class SetItemClick implements AdapterView.OnItemClickListener {

		private int position;

		public SetItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//点击订单项,传递id跳转到订单详情
			Intent intent = new Intent();
			// this.position is the order row; the position parameter only gives the goods line
			// tapped and is unused.
			String orderid = data.get(this.position).getId();
			intent.putExtra("id", orderid);
			// The launch below casts context to PaymentManageAty, so any other context throws
			// ClassCastException; that activity gets the result under request code 1000.
			intent.setClass(context, PaymentOderDetailsAty.class);
			
			//订单详情返回刷新,调用此回调方法
			((PaymentManageAty)context).startActivityForResult(intent, 1000);
		}

	}
	
}
