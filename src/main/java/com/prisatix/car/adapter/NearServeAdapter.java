/*
 * Lays out nearby-service icons, each cell with a name, a server image and a colored background of
 * fixed height. The ViewHolder keeps one lookup per view. Height, text, image and color are all
 * reapplied on every bind, so recycled views carry nothing over from earlier rows.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 
 * @说明: 附近服务的adapter
 */
public class NearServeAdapter extends BaseAdapter{

	/**
	 * Background colors cycle through these six in position order.
	 */
	private String colors[] = {"#F4C300", "#2BDFFC", "#B674D2", "#1BCE8D", "#FF618F", "#EE5C2E"};
	private ArrayList<IconEntity> data;
	private Activity activity;
	/**
	 * Pixel height given to every cell's background layout, passed in by the caller.
	 */
	private int viewhight;
	public NearServeAdapter(ArrayList<IconEntity> data,Activity activity,int viewhight) {
		this.data = data;
		this.activity = activity;
		this.viewhight = viewhight;
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public IconEntity getItem(int position) {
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
			// Inflated with no parent; the layout params used below come from the background
			// layout inside the row.
			convertView = View.inflate(activity, R.layout.adapteritem_nearserve, null);
			ImageView holderimg = (ImageView) convertView.findViewById(R.id.img);
			TextView holdername = (TextView) convertView.findViewById(R.id.name);
			LinearLayout holderbg = (LinearLayout) convertView.findViewById(R.id.background);
			holder.holderimg = holderimg;
			holder.holdername = holdername;
			holder.holderbg = holderbg;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Width is set to fill the parent and height to the fixed value. It is done on each bind
		// so reused cells keep the size.
		ViewGroup.LayoutParams params = holder.holderbg.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = viewhight;
		holder.holderbg.setLayoutParams(params);
		holder.holdername.setText(data.get(position).getName());
		// The image address is the server address plus the entity's image path; a BitmapUtils is
		// built for each bind.
		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		String url = StaticData.SERVER_ADDRESS + data.get(position).getImageurl();
		bitmapUtils.display(holder.holderimg, url);
		SetbgColors(position, holder);
		return convertView;
	}
	
	//设置背景颜色
	private void SetbgColors(int position,ViewHolder holder) {
		// The color index is the position modulo six, e.g. position 7 gives 7 % 6 = 1, "#2BDFFC";
		// the pattern repeats every six cells.
		holder.holderbg.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
	}
	
	
	class ViewHolder{
		ImageView holderimg;
		TextView holdername;
		LinearLayout holderbg;
	}
}
