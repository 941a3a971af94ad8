/*
 * Lists rescue entries with logo, name, price, and edit and delete actions. getView binds each row
 * and attaches fresh EditorClick and DelectClick listeners holding the current position. Edit
 * opens ReleaseRescue with the entry id. Delete posts the id to the server and, when the JSON
 * reply carries res equal to 1, removes the entry from the list and refreshes the adapter.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.ReleaseRescue;
import com.prisatix.car.entity.RescueListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RescueManagementAdapter extends BaseAdapter{
	private Activity context;
	private ArrayList<RescueListEntity> data;
	public RescueManagementAdapter(Activity context,
			ArrayList<RescueListEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RescueListEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.rescuemanagementadapter_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView editor = (TextView) convertView.findViewById(R.id.editor);
			TextView delete = (TextView) convertView.findViewById(R.id.delete);
			
			holder.holderimg  = img;
			holder.holdername =name;
			holder.holderprice = price;
			holder.holdereditor = editor;
			holder.holderdelete = delete;
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RescueListEntity rescueListEntity = data.get(position);
		new BitmapUtils(context).display(holder.holderimg, StaticData.SERVER_ADDRESS + rescueListEntity.getLogo());
		holder.holdername.setText(rescueListEntity.getName());
		/* 如果价格是0元,显示出来是一个免费出救援 */
		if("0".equals(rescueListEntity.getPrice())){
			// Price is compared as the exact string "0"; a value such as "0.00" falls to the else
			// branch and shows "￥0.00".
			holder.holderprice.setText("免费");
		}else{
			holder.holderprice.setText("￥"+rescueListEntity.getPrice());
		}
		
		// Replaced on each bind because a recycled view would otherwise keep the position of the
		// row it showed before.
		holder.holdereditor.setOnClickListener(new EditorClick( position));
		holder.holderdelete.setOnClickListener(new DelectClick(position));
		return convertView;
	}
	
	class EditorClick implements View.OnClickListener{
		private int position;

		public EditorClick( int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, ReleaseRescue.class);
			// ReleaseRescue receives the entry id under the "editor_id" extra.
			intent.putExtra("editor_id", data.get(position).getId());
			context.startActivity(intent);
		}
	}
	
	class DelectClick implements View.OnClickListener{
		private int position;
		/**
		 * Full delete endpoint on the configured server address.
		 */
		private String delecturl = StaticData.SERVER_ADDRESS +"/json/rescue/delete.aspx";

		public DelectClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Captured before the request, so the success callback can remove this entry by
			// identity even if positions shift while the request is in flight.
			final RescueListEntity item = data.get(position);
			RequestParams params = new RequestParams();
			// The id travels as a query string parameter on a POST.
			params.addQueryStringParameter("id", data.get(position).getId());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, delecturl, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// A progress dialog opens on start, and each callback path below dismisses it
					// first.
					StaticData.ShowDialog(context, "正在操作中");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					StaticData.DissDialog();
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// getInt throws JSONException when res is missing or not numeric, which
						// lands in the catch and shows the failure toast.
						int res = json.getInt("res");
						if(res == 1){
							// The removal uses the entry captured when the delete was tapped.
							data.remove(item);
							// Needed so the list redraws without the removed row.
							RescueManagementAdapter.this.notifyDataSetChanged();
						}else{
							// Any res other than 1 shows the server's msg text instead.
							String msg = json.getString("msg");
							StaticData.Settoast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						StaticData.Settoast(context, "操作失败");
					}
				}
			});
		}
	}
	class ViewHolder{
		
		ImageView  holderimg;
		TextView  holdername;
		TextView  holderprice;
		TextView  holdereditor;
		TextView  holderdelete;
		
		
	}
}
