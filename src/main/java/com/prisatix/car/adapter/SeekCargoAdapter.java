/*
 * Lists freight or truck postings, each with an image and three text lines. getView builds a route
 * line and a date line. It then builds a detail line whose field order depends on whether the
 * entity's type equals the goods-source value.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.SeekCarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class SeekCargoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SeekCarEntity> data;

	public SeekCargoAdapter(Context context, ArrayList<SeekCarEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before inflation, so an out-of-range position throws before any view work.
		SeekCarEntity seekCarEntity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.seekcargoadapter_item, null);
			TextView onerow = (TextView) convertView.findViewById(R.id.onerow);
			TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView threerow = (TextView) convertView.findViewById(R.id.threerow);
			holder.holderonerow = onerow;
			holder.holdertworow = tworow;
			holder.holderthreerow = threerow;
			holder.holderimg = img;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		new BitmapUtils(context).display(holder.holderimg, StaticData.SERVER_ADDRESS + seekCarEntity.getImgurl());
		// Underscores are stripped from both ends of the route, and the two ends are joined with a
		// long dash.
		holder.holderonerow.setText(seekCarEntity.getSetout().replace("_", "")+ "——"+ seekCarEntity.getDestination().replace("_", ""));
		// Slashes become dashes and only the part before the first space is kept, so "a/b/c hh:mm"
		// shows as "a-b-c".
		holder.holdertworow.setText(seekCarEntity.getUsetime().replace("/", "-").split(" ")[0]);
		
		/* 如果是货源的话 */
		if("货源".equals(seekCarEntity.getType())){
			
			// For goods sources the line reads goods, tonnage, then length with 米 shortened to m.
			holder.holderthreerow.setText(
					seekCarEntity.getGoods()+ " "
							+ seekCarEntity.getCartonnage() + " "
							+ (seekCarEntity.getCarlength()).replace("米", "m"));
		}else{
			// For other types, length comes first, followed by plate and tonnage.
			holder.holderthreerow.setText((seekCarEntity.getCarlength()).replace("米", "m")+" "+seekCarEntity.getCarplate()+" "+seekCarEntity.getCartonnage());
		}
		return convertView;
	}

	class ViewHolder {
		TextView holderonerow;
		TextView holdertworow;
		TextView holderthreerow;
		ImageView holderimg;
	}
}
