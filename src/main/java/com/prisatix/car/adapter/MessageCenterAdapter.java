package com.prisatix.car.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.MessagetypeEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * Lists message types. The last row is always the chat row, built from the unread count given to
 * the constructor.
 */
public class MessageCenterAdapter extends BaseAdapter {
	private Context context;
	private int Unread;
	private ArrayList<MessagetypeEntity> data;

	public MessageCenterAdapter(Context context, ArrayList<MessagetypeEntity> data, int unread) {
		this.context = context;
		this.data = data;
		this.Unread = unread;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessagetypeEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessagetypeEntity messagetypeEntity = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.messagecenteradapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView date = (TextView) convertView.findViewById(R.id.date);
			TextView conts = (TextView) convertView.findViewById(R.id.conts);
			TextView number = (TextView) convertView.findViewById(R.id.number);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			holder.holderconts = conts;
			holder.holderdate = date;
			holder.holdericon = icon;
			holder.holdername = name;
			holder.holdernumber = number;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For the last position the entity's own fields are never shown. The data list must
		// therefore end with an entry that stands only for the chat row.
		if (getCount() - 1 == position) {
			holder.holdericon.setImageResource(R.drawable.ic_chatting_records);
			holder.holdername.setText("聊天消息");
			holder.holderconts.setText("最近的聊天消息");
			holder.holderdate.setVisibility(View.INVISIBLE);
			// A count of zero or below hides the badge.
			if (Unread > 0) {
				holder.holdernumber.setVisibility(View.VISIBLE);
				holder.holdernumber.setText(String.valueOf(Unread));
			} else {
				holder.holdernumber.setVisibility(View.INVISIBLE);
			}
		} else {
			Log.e("===",messagetypeEntity.getFirstmessage()+"");
			// An empty first message is replaced by placeholder text.
			if ("".equals(messagetypeEntity.getFirstmessage())) {
				holder.holderconts.setText("暂无新消息");
			} else {
				holder.holderconts.setText(messagetypeEntity.getFirstmessage());
			}
			// The icon URL is the server address followed by the entity's relative image path.
			new BitmapUtils(context).display(holder.holdericon, StaticData.SERVER_ADDRESS + messagetypeEntity.getImgurl());
			holder.holdername.setText(messagetypeEntity.getName());
			holder.holderdate.setText(messagetypeEntity.getSenddate());
			// The unread count is compared as a string. Only exactly "0" hides the badge; "00" or
			// "" still show it.
			if ("0".equals(messagetypeEntity.getNotreadcount())) {
				holder.holdernumber.setVisibility(View.INVISIBLE);
			} else {
				holder.holdernumber.setVisibility(View.VISIBLE);
				holder.holdernumber.setText(messagetypeEntity.getNotreadcount());
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView holdericon;
		TextView holdername;
		TextView holderdate;
		TextView holderconts;
		TextView holdernumber;
	}
}
