/*
 * Shows the option labels of one spec group as tappable cells, with one extra "自定义" cell at the
 * end. Tapping an option flips its isbool flag in the shared list and redraws. Tapping the last
 * cell asks the hosting SetReleaseSpec activity to add a custom option for the group index given
 * at construction, so the context must be a SetReleaseSpec.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.car.SetReleaseSpec;
import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class SetReleaseSpecItemAdapter extends BaseAdapter {
	/**
	 * Index of the spec group this adapter shows, passed unchanged to AddCustom.
	 */
	private int specposition;
	private Context context;
	private ArrayList<OptionsEntity> data;

	public SetReleaseSpecItemAdapter(Context context,
			ArrayList<OptionsEntity> data, int specposition) {
		this.context = context;
		this.data = data;
		this.specposition = specposition;
	}

	@Override
	public int getCount() {
		// One extra row is added for the custom cell only when options exist, so an empty list
		// shows nothing. Example: 3 options give 4 rows, with positions 0 to 2 as options and 3 as
		// the custom cell.
		return data.size() > 0 ? data.size() + 1 : data.size();
	}

	@Override
	public OptionsEntity getItem(int arg0) {
		// Only option positions are valid here; the trailing custom position equals data.size()
		// and is out of range.
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.setreleasespecitemadapter, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			holder.holdername = name;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row always gets the plain background and the custom listener, replacing
		// whatever a recycled view carried.
		if (position == getCount() - 1) {// 最后一个自定义
			holder.holdername.setText("自定义");
			holder.holdername
					.setBackgroundResource(R.drawable.shape_setspec_textview_bg);
			holder.holdername.setOnClickListener(new CustomSpe(specposition));
		} else {
			holder.holdername.setText(data.get(position).getName());
			holder.holdername.setOnClickListener(new SelectClicsk(position));
			if (data.get(position).isIsbool()) {
				holder.holdername
						.setBackgroundResource(R.drawable.shape_setspec_textviewselect_bg);
			} else {
				holder.holdername
						.setBackgroundResource(R.drawable.shape_setspec_textview_bg);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
	}

	class SelectClicsk implements OnClickListener {
		private int position;

		public SelectClicsk(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View vv) {
			// Only the entry at the tapped position is flipped and the others keep their flags, so
			// several options can be selected at once.
			for (int i = 0; i < data.size(); i++) {
				if (position == i) {
					if (data.get(position).isIsbool()) {
						data.get(position).setIsbool(false);
					} else {
						data.get(position).setIsbool(true);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	class CustomSpe implements OnClickListener {
		private int specposition;
		public CustomSpe(int specposition) {
			this.specposition=specposition;
		}

		/**
		 * The context is cast to SetReleaseSpec, so any other host throws ClassCastException here.
		 */
		@Override
		public void onClick(View arg0) {
			((SetReleaseSpec) context).AddCustom(specposition);
		}
	}
}
