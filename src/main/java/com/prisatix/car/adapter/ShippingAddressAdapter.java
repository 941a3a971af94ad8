/*
 * Lists the user's shipping addresses, each with a default checkbox and edit, delete and return
 * actions. Toggling the checkbox posts the whole address with its default flag inverted to the
 * update endpoint. On success, making one row the default clears all the others. Delete posts the
 * id and drops the row once the server accepts it. Return hands the chosen address back to the
 * host ShippingAddress activity and closes it, and edit opens AddAddressActivity for a result, so
 * the context must be a ShippingAddress.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.AddAddressActivity;
import com.prisatix.car.ShippingAddress;
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择收货地址Adapter
 */
public class ShippingAddressAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AddressEntity> data;

	public ShippingAddressAdapter(Context context, ArrayList<AddressEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AddressEntity getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		AddressEntity addressEntity = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.shippingaddressadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView phone = (TextView) convertView.findViewById(R.id.phone);
			TextView area = (TextView) convertView.findViewById(R.id.area);
			LinearLayout updata=(LinearLayout) convertView.findViewById(R.id.updata);
			LinearLayout delete=(LinearLayout) convertView.findViewById(R.id.delete);
			LinearLayout callbacks=(LinearLayout) convertView.findViewById(R.id.callbacks);
			CheckBox isdefault = (CheckBox) convertView
					.findViewById(R.id.isdefault);
			holder.holdername = name;
			holder.holdermobile = phone;
			holder.holderarea = area;
			holder.holderisdefault = isdefault;
			holder.holderupdata=updata;
			holder.holderdelete=delete;
			holder.holdercallbacks=callbacks;
			// The checkbox tag holds the row position. It is refreshed on both the new and the
			// recycled path, so the single UpdataDetails listener attached at creation always
			// reads the row currently shown.
			holder.holderisdefault.setTag(position);
			holder.holderisdefault.setOnClickListener(new UpdataDetails(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.holderisdefault.setTag(position);
		}
		// The flag is compared case-insensitively with "true", and any other text leaves the box
		// unchecked.
		if ("true".equals(addressEntity.getIsdefault().toLowerCase())) {
			holder.holderisdefault.setChecked(true);

		} else {
			holder.holderisdefault.setChecked(false);
		}
		holder.holdername.setText(addressEntity.getName());
		holder.holdermobile.setText(addressEntity.getMobile());
		holder.holderarea.setText(addressEntity.getArea()
				+ addressEntity.getAddress());
		// These listeners are rebuilt on every bind, so a recycled view never keeps the previous
		// row's entity or position.
		holder.holderupdata.setOnClickListener(new updateaddress(data.get(position)));
		holder.holderdelete.setOnClickListener(new Delectaddress(addressEntity.getId(),position));
		holder.holdercallbacks.setOnClickListener(new CallbackClick(position));
		return convertView;
	}

	/*
	 * 修改数据
	 */
	class UpdataDetails implements OnClickListener
	{

		private ViewHolder holder;
		/**
		 * Endpoint used for the default-flag toggle; the other address fields are sent unchanged
		 * alongside it.
		 */
		String updataurl=StaticData.SERVER_ADDRESS+"/json/member/receiver/update.aspx";
		public UpdataDetails(ViewHolder holder) {
			this.holder=holder;
		}

		@Override
		public void onClick(View arg0) {
			// The position is read from the tag rather than fixed at construction, because the
			// holder outlives any one row.
			final int tag = (Integer) holder.holderisdefault.getTag();
			HttpAddAddress(tag);
		}


		/*
		 * 切换默认地址
		 */
		private void HttpAddAddress(final int tag)
		{
			AddressEntity addressEntity = getItem(tag);
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("id", addressEntity.getId());
			params.addQueryStringParameter("name", addressEntity.getName());
			params.addQueryStringParameter("mobile",addressEntity.getMobile());
			params.addQueryStringParameter("area", addressEntity.getArea());
			params.addQueryStringParameter("address", addressEntity.getAddress());
			params.addQueryStringParameter("zipcode", addressEntity.getZipcode());
			// Sends the opposite of the current flag. "false" in any case becomes "true", and
			// anything else becomes "false"; for example "True" sends "false".
			params.addQueryStringParameter("isdefault","false".equals(addressEntity.getIsdefault().toLowerCase())?"true":"false");
			HttpSubmit(params,tag);
		}


		/*
		 * 网络请求
		 */
		private void HttpSubmit(RequestParams params,final int tag) { 
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, updataurl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> reinfo) {
					Log.e("=====", reinfo.result);
					try {
						JSONObject jb = new JSONObject(reinfo.result);
						int res = jb.getInt("res");
						// A res of 1 means success. A missing "res" key throws JSONException,
						// which is caught and only printed.
						if (res == 1) {
							// On success the clicked row becomes the default if "true" was sent,
							// otherwise it is cleared.
							if ("false".equals(getItem(tag).getIsdefault().toLowerCase())) {
								initdata(tag);
							} else {
								getItem(tag).setIsdefault("false");
								notifyDataSetChanged();
							}
						} else {
							// Any other res shows the server's msg, and the local flags stay as
							// they were.
							String msg = jb.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/*
		 * 修改默认显示
		 */
		private void initdata(int tag) 
		{
			// Makes the tapped row the only default. For example, with 3 rows and tag 1 the flags
			// become false, true, false.
			for (int i = 0; i < data.size(); i++) 
			{
				if(i==tag)
				{
					data.get(i).setIsdefault("true");
				}else
				{
					data.get(i).setIsdefault("false");
				}
			}
			notifyDataSetChanged();
		}

	}

	/*
	 * 删除
	 */

	class Delectaddress implements OnClickListener {

		private String id;
		private int Position;
		private String url = StaticData.SERVER_ADDRESS
				+ "/json/member/receiver/delete.aspx";

		public Delectaddress(String id, int Position) {
			this.id = id;
			this.Position = Position;
		}

		@Override
		public void onClick(View arg0) {
			HttpDelect();
		}

		private void HttpDelect() {
			// The delete request sends only the address id captured at bind time.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			HttpUtils hu = new HttpUtils();
			hu.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The waiting dialog opens when the request starts and is dismissed on
							// both failure and success.
							StaticData.ShowDialog(context, "请稍后...");
						}

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							StaticData.DissDialog();
							Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							StaticData.DissDialog();
							try {
								JSONObject jb = new JSONObject(arg0.result);
								int res = jb.getInt("res");
								// Only res 0 counts as failure and shows msg. Any other value
								// removes the row at the position captured at bind time and
								// redraws the list.
								if (res == 0) {
									String msg = jb.getString("msg");
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								} else {
									data.remove(Position);
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	
	//返回
	class CallbackClick implements OnClickListener
	{
		
		private int position;
		
		public CallbackClick(int position) {
			this.position=position;
		}

		@Override
		public void onClick(View arg0) {
			// The chosen entity goes back under "SER_KEY" with result code 0, and the host
			// activity then finishes.
			AddressEntity addressEntity = data.get(position);
			Intent intent=new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", addressEntity);
			intent.putExtras(mBundle);
			((ShippingAddress)context).setResult(0, intent);
			((ShippingAddress)context).finish();
		}		
	}
	
	/*
	 * 修改地址
	 */

	class updateaddress implements OnClickListener {

		private AddressEntity addressEntity;

		public updateaddress(AddressEntity addressEntity) {
			this.addressEntity = addressEntity;
		}

		@Override
		public void onClick(View arg0) {
			// Opens the editor with this row's entity under "SER_KEY" and request code 10000,
			// which the host's onActivityResult receives.
			Intent intent = new Intent();
			intent.setClass(context, AddAddressActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", addressEntity);
			intent.putExtras(mBundle);
			((ShippingAddress) context).startActivityForResult(intent, 10000);
		}

	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		TextView holdername;
		TextView holdermobile;
		TextView holderarea;
		CheckBox holderisdefault;
		LinearLayout holderupdata;//修改
		LinearLayout holderdelete;//删除
		LinearLayout holdercallbacks;//返回
	}
}
