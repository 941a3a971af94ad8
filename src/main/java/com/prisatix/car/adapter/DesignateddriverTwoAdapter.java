/*
 * Binds JoblistEntity job-seeker entries to three-line rows from designateddrivertwoadapter_item,
 * with a ViewHolder cached in the row tag. The first line is the title and the second is education
 * plus expected salary with a yuan suffix. The third line is the expected work area behind a fixed
 * label.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.entity.JoblistEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class DesignateddriverTwoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JoblistEntity> data;

	public DesignateddriverTwoAdapter(Context context,
			ArrayList<JoblistEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JoblistEntity getItem(int position) {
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
		JoblistEntity joblistEntity = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.designateddrivertwoadapter_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
			TextView threerow = (TextView) convertView
					.findViewById(R.id.threerow);
			holder.holdertitle = title;
			holder.holdertworow = tworow;
			holder.holderthreerow = threerow;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.holdertitle.setText(joblistEntity.getTitle());
		// Example: education "A" and expected salary "3000" give "A 3000元"; a null part is printed
		// as "null".
		holder.holdertworow.setText(joblistEntity.getEducation() + " "
				+ joblistEntity.getExpectsalary() + "元");
		holder.holderthreerow.setText("期望工作地点: "
				+ joblistEntity.getExpectarea());
		return convertView;
	}

	class ViewHolder {
		TextView holdertitle;
		TextView holdertworow;
		TextView holderthreerow;
	}
}
