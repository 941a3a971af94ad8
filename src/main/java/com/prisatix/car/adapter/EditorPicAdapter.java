/*
 * Grid of pictures being edited. Each picture shows its image and a mark when it is the default,
 * and one extra add cell comes last. Positions below data.size() map to pictures; the position
 * equal to data.size() is the add cell.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Pictures being edited, the main one marked, followed by one add cell.
 */
public class EditorPicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PicEntity> data;

	public EditorPicAdapter(Context context, ArrayList<PicEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// One more than the pictures, for the add cell; an empty list still shows the add cell
		// alone.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so callers get null for it.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.editorpicadapter_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		View isdefault = convertView.findViewById(R.id.isdefault);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		if (position == data.size()) {
			isdefault.setVisibility(View.GONE);
			// The add icon is loaded from the app's assets, not from the server.
			bitmapUtils.display(img, "assets/icon_add.png");
		} else {
			PicEntity pic = data.get(position);
			// The mark shows only for the exact text "True"; any other value, including null,
			// hides it.
			isdefault.setVisibility("True".equals(pic.getIsdefault()) ? View.VISIBLE : View.GONE);
			bitmapUtils.display(img, StaticData.SERVER_ADDRESS + pic.getImgurl());
		}
		return convertView;
	}
}
