/*
 * Shows the user's recruitment posts in a swipe list and deletes one on request. The caller's list
 * is read directly: each row shows a title, an area-and-company line and a monthly salary. The
 * row's ll layout is wired to a Delect listener that POSTs the entry id to the server. If the
 * reply has res == 1, the entry is removed from that same list and the list redraws. The reply's
 * msg is then toasted.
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
import com.prisatix.car.entity.RecruitmentlistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 我的招聘
 */
public class MyRecruitmentAdapter extends BaseSwipeAdapter{

	private Activity context;
	/**
	 * The caller's own list, not a copy: a successful delete removes the entry here, so the
	 * caller's list loses it too.
	 */
	private ArrayList<RecruitmentlistEntity> data;
	public MyRecruitmentAdapter(Activity context,
			ArrayList<RecruitmentlistEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecruitmentlistEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids move when an entry is removed.
		return position;
	}



	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id from the row layout.
		return R.id.swipe_item;
	}
	
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing the parent with attachToRoot false lets the row use the parent's layout params
		// without adding it to the parent here.
		return context.getLayoutInflater().inflate(R.layout.mychasersadapter_item, parent, false);
	}

	@Override
	public void fillValues(int position, View convertView) {
		RecruitmentlistEntity entity = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView tworow = (TextView) convertView.findViewById(R.id.tworow);
		TextView threerow = (TextView)convertView.findViewById(R.id.threerow);
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll);
		
		title.setText(entity.getTitle());
		tworow.setText(entity.getWorkarea()+" - "+entity.getCompanyname());
		// The salary gets a per-month yuan suffix, e.g. "5000" shows as "5000元/月".
		threerow.setText(entity.getSalary()+"元/月");
		// A fresh listener is made on every fill, so it holds the position the view is showing
		// now, not one from a recycled row.
		ll.setOnClickListener(new Delect(position));
	}
	
	
	
	
	class Delect implements View.OnClickListener{
		private int position;
		private String url = StaticData.SERVER_ADDRESS+"/json/shopdrive/delrecruitment.aspx";		
		public Delect(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			//删除招聘信息
			RequestParams params = new RequestParams();
			// The id is looked up at click time by the stored index, so it reads whatever entry
			// sits at that index in the list now.
			params.addQueryStringParameter("id",data.get(position).getId());
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The progress dialog opened here is closed in both the failure and success
					// callbacks.
					StaticData.ShowDialog(context, "正在处理中");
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
						// A missing or non-numeric res throws JSONException, which skips both the
						// removal and the toast.
						int res = json.getInt("res");
						if (res == 1) {//删除成功
							//更新界面
							data.remove(position);
							notifyDataSetChanged();
						}
						String msg = json.getString("msg");//删除结果原因
						// The server's msg is shown for every reply that parses.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						// A reply that doesn't parse only logs the stack trace; the user sees no
						// message.
						e.printStackTrace();
					}
				}
			});
			
		}
		
	}
}
