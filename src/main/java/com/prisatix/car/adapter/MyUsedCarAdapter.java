/*
 * Shows the user's used cars in a swipe list and deletes one on request. Each row shows the name,
 * a date-and-mileage line, the source, a price and an image fetched from the server. Each row is
 * set to slide open from the right. Tapping the row's ll layout POSTs the car id to the delete
 * endpoint, and the reply's msg is toasted. If res is 1, the entry is removed from the caller's
 * list and the list refreshes.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import com.prisatix.car.entity.CarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.zlist.DragEdge;
import com.prisatix.car.zlist.ShowMode;
import com.prisatix.car.zlist.ZSwipeItem;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 我的二手车
 */
public class MyUsedCarAdapter extends BaseSwipeAdapter{

	private Activity context;
	/**
	 * Held by reference: removals after a successful delete change the caller's list.
	 */
	private ArrayList<CarEntity> data;
	public MyUsedCarAdapter(Activity context, ArrayList<CarEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CarEntity getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}
	
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated against the parent without attaching, so the parent's layout params apply.
		return context.getLayoutInflater().inflate(R.layout.myusedcaradapter_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		CarEntity entity = data.get(position);
		// The swipe item has the same id that getSwipeLayoutResourceId returns, so both refer to
		// one container.
		ZSwipeItem zSwipeItem = (ZSwipeItem)convertView.findViewById(R.id.swipe_item);
		TextView name = (TextView)convertView.findViewById(R.id.name);
		TextView tworowspe = (TextView)convertView.findViewById(R.id.tworowspe);
		TextView source = (TextView)convertView.findViewById(R.id.source);
		TextView price = (TextView)convertView.findViewById(R.id.price);
		ImageView img = (ImageView)convertView.findViewById(R.id.img);
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll);
		
		// A new listener per fill keeps its position in step with the row currently bound to this
		// view.
		ll.setOnClickListener(new delectitem(position));
		name.setText(entity.getName());
		// Date and mileage in units of ten thousand km, e.g. "2015" and "3.5" give "2015-3.5万公里".
		tworowspe.setText(entity.getCardate()+"-"+entity.getMileage()+"万公里");
		source.setText(entity.getSource());
		// The price is shown in units of ten thousand yuan.
		price.setText(entity.getPrice()+"万元");
		// The image address is the server address plus the entity's relative path; a new
		// BitmapUtils is built on every fill.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		String url = StaticData.SERVER_ADDRESS + entity.getImgurl();
		bitmapUtils.display(img, url);
		// Show mode and drag edge are set again on every fill, so a recycled view always opens
		// from the right in lay-down mode.
		zSwipeItem.setShowMode(ShowMode.LayDown);
		zSwipeItem.setDragEdge(DragEdge.Right);//右边
	}
	
	
	class delectitem implements View.OnClickListener{

		private int position;
		private String url = StaticData.SERVER_ADDRESS+"/json/car/delete.aspx";		
		public delectitem(int position){
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			//删除二手车信息
			RequestParams params = new RequestParams();
			// The id is read when the row is tapped, from whatever entry is at the stored index
			// then.
			params.addQueryStringParameter("id",data.get(position).getId());
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The dialog is dismissed first thing in both the failure and success
					// callbacks.
					StaticData.ShowDialog(context, "正在删除中");
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					StaticData.DissDialog();
					try {
						JSONObject json = new JSONObject(info.result);
						// msg is read and toasted before res is checked, so the server's message
						// appears for both outcomes. If msg is missing, the JSONException skips
						// the removal.
						String msg = json.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						int res = json.getInt("res");
						if (res == 1) {//删除成功
							// The index shift after removal is handled by notifyDataSetChanged,
							// which rebinds listeners with fresh positions.
							data.remove(position);
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// Parse errors are logged and reported to the user. The dialog has already been dismissed.
						e.printStackTrace();
						StaticData.Settoast(context, "操作失败");
					}
				}
			});
			
		}
		
	}

}
