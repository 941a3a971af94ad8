/*
 * Lists the user's saved vehicle models, one row each. A row shows brand and model, displacement
 * and road time, an image fetched from the server, and a checkbox marking the default. Each bind
 * attaches two listeners. DelectButton posts a delete request for the model's id and, on success,
 * removes the entry from the shared list and refreshes. UpData opens MotorcycleType with the model
 * to edit. The context given to the constructor must be a TwoAcitvity, because UpData casts it to
 * start that activity for a result.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.MotorcycleType;
import com.prisatix.car.TwoAcitvity;
import com.prisatix.car.entity.Models;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Models> data;

	public ModelsAdapter(Context context, ArrayList<Models> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Models getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Models models = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.modelsadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView attribute = (TextView) convertView.findViewById(R.id.attribute);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			CheckBox cbox = (CheckBox) convertView.findViewById(R.id.cbox);
			LinearLayout delect_bt = (LinearLayout) convertView.findViewById(R.id.delect_bt);
			LinearLayout updata_bt = (LinearLayout) convertView.findViewById(R.id.updata_bt);

			holder.holderImg = img;
			holder.holdername = name;
			holder.holderspe = attribute;
			holder.holdercbox = cbox;
			holder.holderdelect = delect_bt;
			holder.holdeupdata = updata_bt;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.holdername.setText(models.getBrand() + "-" + models.getModel());
		// A displacement of "1.6" shows as "1.6L" followed by a space and the road time.
		holder.holderspe.setText(models.getDisplacement() + "L" + " " + models.getRoadtime());
		// A new BitmapUtils is created on every bind; the model's image path is appended to the
		// server address.
		new BitmapUtils(context).display(holder.holderImg, StaticData.SERVER_ADDRESS + models.getImgurl());
		// Only the exact string "True" checks the box. Both states are set because a recycled row
		// may still carry the previous entry's check.
		if ("True".equals(models.getIsdefault())) {
			holder.holdercbox.setChecked(true);
		} else {
			holder.holdercbox.setChecked(false);
		}
		// Listeners are replaced on every bind so a recycled row never acts on the entry it showed
		// before; the id and position are fixed here, at bind time.
		holder.holderdelect.setOnClickListener(new DelectButton(models.getId(),position));
		holder.holdeupdata.setOnClickListener(new UpData(models));
		return convertView;
	}

	class ViewHolder {
		ImageView holderImg;
		TextView holdername;
		TextView holderspe;
		CheckBox holdercbox;
		LinearLayout holderdelect;
		LinearLayout holdeupdata;
	}

	class DelectButton implements View.OnClickListener {
		private String id;
		private int position;
		/**
		 * Delete endpoint; the id goes as a query-string parameter on a POST.
		 */
		private String deltcturl = StaticData.SERVER_ADDRESS + "/json/carmodel/delete.aspx";

		public DelectButton(String id,int position) {
			this.id = id;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			httpdelect(params);
		}

		private void httpdelect(RequestParams params) {
			new HttpUtils().send(HttpRequest.HttpMethod.POST, deltcturl, params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// A progress dialog is shown while the request runs; both failure and success
					// dismiss it.
					StaticData.ShowDialog(context, "  请稍后");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					// Dismissed before parsing, so a malformed reply cannot leave the dialog on
					// screen.
					StaticData.DissDialog();
					JSONObject json;
					try {
						json = new JSONObject(responseinfo.result);
						int res = json.getInt("res");
						// res 0 means the server refused, and its msg is shown. Any other value
						// counts as success: the entry at the bound position is removed from the
						// list getCount reads, and the view refreshes.
						if (res == 0) {
							String msg = json.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						} else {
							data.remove(position);
							notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	class UpData implements View.OnClickListener{

		/**
		 * Shadows the outer list; this holds only the one model being edited.
		 */
		private Models data;

		public UpData(Models data) {
			this.data=data;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,MotorcycleType.class);
			Bundle mBundle = new Bundle();
			// The model travels as a Serializable under SER_KEY, and its id is also sent as a
			// separate extra. The activity is then started for a result with request code 10000.
			mBundle.putSerializable("SER_KEY", data);
			intent.putExtras(mBundle);
			intent.putExtra("id", data.getId());
			((TwoAcitvity)context).startActivityForResult(intent, 10000);
			
		}
		
	}
}
