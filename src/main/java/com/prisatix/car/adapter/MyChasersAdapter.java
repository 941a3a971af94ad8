/*
 * Lists the user's job-seeking posts in swipeable rows. Each row shows the title, education with
 * expected salary, and expected work area, plus a delete control. fillValues looks up the row's
 * views on every bind and attaches a Delect listener holding the position. Delect posts the post's
 * id to the delete endpoint. A reply with res 1 removes the entry from the shared list and
 * refreshes, after which the server's msg is shown.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.entity.JoblistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChasersAdapter extends BaseSwipeAdapter {
	private ArrayList<JoblistEntity> data;
	private Activity context;

	public MyChasersAdapter(Activity context, ArrayList<JoblistEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JoblistEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same container id is returned for every position; the row layout must define
		// swipe_item.
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return context.getLayoutInflater().inflate(R.layout.mychasersadapter_item, parent, false);
	}

	@Override
	public void fillValues(int position, View convertView) {
		JoblistEntity joblistEntity = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.title);
		TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
		TextView threerow = (TextView) convertView.findViewById(R.id.threerow);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		name.setText(joblistEntity.getTitle());
		// Education and salary are joined by a space, with the yuan sign after the salary;
		// education X with salary 5000 shows "X 5000元".
		tworow.setText(joblistEntity.getEducation()+" "+joblistEntity.getExpectsalary()+"元");
		threerow.setText("期望工作地点: " + joblistEntity.getExpectarea());
		// The listener stores the position only; the entry's id is fetched when the click happens.
		ll.setOnClickListener(new Delect(position));
	}

	class Delect implements View.OnClickListener {
		private int position;
		/**
		 * Delete endpoint; the id goes as a query-string parameter on a POST.
		 */
		private String url = StaticData.SERVER_ADDRESS + "/json/shopdrive/deljob.aspx";

		public Delect(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			// The id is read at click time from the list, using the position fixed when the row
			// was bound.
			params.addQueryStringParameter("id", data.get(position).getId());
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// A progress dialog is shown for the request's duration; both callbacks
					// dismiss it.
					StaticData.ShowDialog(context, "正在处理中");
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
						// The removal happens before msg is read. A success reply without msg
						// therefore still drops the row, but it throws before any toast appears.
						if (res == 1) {
							data.remove(position);
							notifyDataSetChanged();
						}
						String msg = json.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
