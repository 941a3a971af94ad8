/*
 * Supplies a fixed set of merchant menu entries, each an icon plus a label taken from two parallel
 * arrays held in the adapter. getView reuses recycled rows through a ViewHolder tag and sets the
 * icon and label for the position. getItem returns null, so callers work from the position alone.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

public class MerchantsHomeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Labels, paired by index with dataimg; both arrays hold 13 entries. getCount uses this
	 * array's length, so a label added without a matching icon would make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] dataname = new String[] { "我的钱包", "订单管理", "商品管理", "发布商品",
			"店铺资料", "店铺评价", "推荐好友", "发布救援", "救援管理", "发布服务", "服务管理","申请专营","待付款管理"};
	private int[] dataimg = new int[] { R.drawable.icon_wallet,
			R.drawable.icon_order, R.drawable.icon_commoditymanagement,
			R.drawable.icon_release_goods, R.drawable.icon_shops_data,
			R.drawable.icon_shop_evaluation, R.drawable.icon_recommended_friend,
			R.drawable.icon_rescue_release, R.drawable.icon_rescue_management,
			R.drawable.icon_release_service, R.drawable.icon_service_management,R.drawable.ic_specialize,R.drawable.ic_payment_manage };

	public MerchantsHomeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataname.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object exists; click handlers have only the position to tell entries apart.
		return null;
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
			convertView = View.inflate(context, R.layout.merchantshomeadapter_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			holder.holderimg = img;
			holder.holdername = name;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// One position indexes both arrays, which keeps each icon next to its label.
		holder.holderimg.setImageResource(dataimg[position]);
		holder.holdername.setText(dataname[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView holderimg;
		TextView holdername;
	}
}
