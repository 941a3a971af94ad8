/*
 * Binds RecruitmentlistEntity job postings to three-line rows from
 * designateddriverthreeadapter_item, reusing views through a ViewHolder in the row tag. The title
 * comes first, then work area and company name joined by " - ", then the salary with a per-month
 * yuan suffix. A null field appears as the text "null" through string concatenation.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.RecruitmentlistEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class DesignateddriverThreeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RecruitmentlistEntity> data;

	public DesignateddriverThreeAdapter(Context context,
			ArrayList<RecruitmentlistEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Unlike the other adapters here, this returns Object, so callers must cast to
	 * RecruitmentlistEntity.
	 */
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
		// The entity is read before any view work, so a position outside the list throws before
		// inflation.
		RecruitmentlistEntity recruitmentlistEntity = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.designateddriverthreeadapter_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
			TextView threerow = (TextView) convertView
					.findViewById(R.id.threerow);
			holder.holdertitle = title;
			holder.holdetworow = tworow;
			holder.holdethreerow = threerow;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.holdertitle.setText(recruitmentlistEntity.getTitle());
		holder.holdetworow.setText(recruitmentlistEntity.getWorkarea()+" - "+
				recruitmentlistEntity.getCompanyname());
		// Example: salary "5000" is shown as "5000元/月".
		holder.holdethreerow.setText(recruitmentlistEntity.getSalary()+"元/月");
		return convertView;
	}

	class ViewHolder {
		TextView holdertitle;
		TextView holdetworow;
		TextView holdethreerow;
	}
}
