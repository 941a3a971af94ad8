/*
 * Shows Finance.financecont records as income and expense rows from incomeadapter_item, one per
 * entry in the list given at construction, with views cached in a ViewHolder on the row tag. Each
 * row shows the date with slashes turned into dashes, then the description followed by the order
 * number. It also shows a signed amount whose sign, source field and colour are all picked from
 * the description text.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.Finance;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class DataAnalysisAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Finance.financecont> data;

	public DataAnalysisAdapter(Activity context,
			ArrayList<Finance.financecont> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Finance.financecont getItem(int position) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Finance.financecont financecont = getItem(position);
		// Every "/" becomes "-", so "a/b/c" is shown as "a-b-c".
		holder.holderdate.setText(financecont.getDate().replace("/", "-"));
		holder.holderordernumber.setText(String.format("%s:\t%s",
				financecont.getDescription(), financecont.getOrdernumber()));
		// The two matched descriptions both show the income field with "+", in red for the first
		// and green for the second. Any other description, including null (TextUtils.equals is
		// null-tolerant), shows the cost field with "-" in grey.
		if (TextUtils.equals("等待收货", financecont.getDescription())) {
			holder.holderprice.setText("+" + financecont.getIncome());
			holder.holderprice.setTextColor(Color.parseColor("#EA1718"));
		} else if (TextUtils.equals("收入", financecont.getDescription())) {
			holder.holderprice.setText("+" + financecont.getIncome());
			holder.holderprice.setTextColor(Color.parseColor("#22EB2B"));
		} else {
			holder.holderprice.setText(String.format("-%s",
					financecont.getCost()));
			holder.holderprice.setTextColor(Color.parseColor("#808080"));
		}

		return convertView;
	}

	class ViewHolder {
		TextView holderdate;
		TextView holderordernumber;
		TextView holderprice;
	}
}
