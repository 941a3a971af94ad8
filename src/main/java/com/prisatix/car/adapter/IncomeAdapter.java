/*
 * Shows finance records, one row per financecont, from the list given to the constructor. getView
 * inflates a row only when no recycled view is passed in. It caches the row's three TextViews in a
 * ViewHolder stored as the view's tag. It then binds three things: the date, the description with
 * the order number, and an amount whose sign and colour depend on the description.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.Finance.financecont;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference and read by getCount, getItem and getView, so a caller that changes this
	 * list must call notifyDataSetChanged.
	 */
	private ArrayList<financecont> data;

	public IncomeAdapter(Activity context, ArrayList<financecont> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public financecont getItem(int position) {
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
			convertView = View.inflate(context, R.layout.incomeadapter_item,
					null);
			TextView ordernumber = (TextView) convertView
					.findViewById(R.id.ordernumber);
			TextView date = (TextView) convertView.findViewById(R.id.date);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			holder.holderdate = date;
			holder.holderordernumber = ordernumber;
			holder.holderprice = price;

			// The tag lets a recycled row skip inflation and findViewById on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		financecont financecont=getItem(position);
		// Slashes become dashes, so a value such as a/b/c shows as a-b-c.
		holder.holderdate.setText(financecont.getDate().replace("/", "-"));
		holder.holderordernumber.setText(String.format("%s:\t%s", financecont.getDescription(),financecont.getOrdernumber()));
		// Exact match on the description. The first literal shows the income with a plus sign in
		// red, and the second shows it in green. Any other description shows the cost with a minus
		// sign in yellow.
		if (TextUtils.equals("等待收货", financecont.getDescription())) {
			holder.holderprice.setText("+"+financecont.getIncome());
			holder.holderprice.setTextColor(Color.parseColor("#EA1718"));
		}else if (TextUtils.equals("收入", financecont.getDescription())){
			holder.holderprice.setText("+"+financecont.getIncome());
			holder.holderprice.setTextColor(Color.parseColor("#22EB2B"));
		}else {
			holder.holderprice.setText(String.format("-%s", financecont.getCost()));
			holder.holderprice.setTextColor(Color.parseColor("#FFFF00"));
		}

		return convertView;
	}

	class ViewHolder {
		TextView holderdate;
		TextView holderordernumber;
		TextView holderprice;
	}
}
