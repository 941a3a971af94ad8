/*
 * Lists the user's posted car-use requests in swipeable rows. Each row shows an image, a route, a
 * use time and a car length, plus a delete control. fillValues binds a row without a holder,
 * finding its views on every call, and attaches a Delect listener for the position. Delect posts
 * the entry's id to the server. If the reply carries res 1, it removes that entry from the shared
 * list and refreshes.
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
import com.prisatix.car.entity.SeekCarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarAdapter extends BaseSwipeAdapter {
	private ArrayList<SeekCarEntity> data;
	private Activity context;

	public MyCarAdapter(Activity context, ArrayList<SeekCarEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SeekCarEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same container id is returned for every position, so the row layout must contain a
		// view with id swipe_item.
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated against the parent for its layout params but not attached, since the final
		// argument is false.
		return context.getLayoutInflater().inflate(R.layout.mycaradapter_item, parent, false);
	}

	@Override
	public void fillValues(int position, View convertView) {
		SeekCarEntity seekCarEntity = data.get(position);
		TextView onerow = (TextView) convertView.findViewById(R.id.onerow);
		TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView threerow = (TextView) convertView.findViewById(R.id.threerow);
		
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		new BitmapUtils(context).display(img, StaticData.SERVER_ADDRESS + seekCarEntity.getImgurl());
		// Underscores are stripped from both ends of the route, so a_b and c_d show as ab——cd.
		onerow.setText(seekCarEntity.getSetout().replace("_", "") + "——" + seekCarEntity.getDestination().replace("_", ""));
		tworow.setText(seekCarEntity.getUsetime());
		threerow.setText(seekCarEntity.getCarlength());
		// The listener keeps only the position; the entry is looked up again when the user clicks.
		ll.setOnClickListener(new Delect(position));
	}

	class Delect implements View.OnClickListener {
		private int position;
		private String url = StaticData.SERVER_ADDRESS + "/json/usecar/delete.aspx";

		public Delect(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			// The id is read from the list at click time, using the position stored when the row
			// was bound.
			params.addQueryStringParameter("id", data.get(position).getId());
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The progress dialog stays up until either callback dismisses it.
					StaticData.ShowDialog(context, "正在取消用车");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					StaticData.DissDialog();
					JSONObject json;
					try {
						json = new JSONObject(responseinfo.result);
						int res = json.getInt("res");
						// msg is read and shown before res is checked. A reply without msg
						// therefore throws JSONException, which skips the removal.
						String  msg= json.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Only res 1 counts as success; any other value leaves the list unchanged.
						if (res == 1) {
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
}
