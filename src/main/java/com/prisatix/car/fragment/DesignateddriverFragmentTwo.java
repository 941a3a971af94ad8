/*
 * Lists job entries from the server in a pull-to-refresh list, 30 per page. A pull-down, or the
 * fragment becoming visible, reloads page 1, and reaching the last item appends the next page.
 * Each response is accepted only when its "res" field equals 1. Its "elements" array is then
 * parsed into JoblistEntity objects and merged by initdata into ShowjoblistEntities, which the
 * adapter displays. A rejected or unparsable response just ends the refresh. Tapping a row opens
 * JobDetails with the job's id.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.JobDetails;
import com.prisatix.car.adapter.DesignateddriverTwoAdapter;
import com.prisatix.car.entity.JoblistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignateddriverFragmentTwo extends Fragment implements
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shopdrive/joblist.aspx";
	private PullToRefreshListView listview;
	private View viewFragment;
	/**
	 * Shared with the adapter; initdata mutates this same object and then notifies or rebuilds the
	 * adapter.
	 */
	private ArrayList<JoblistEntity> ShowjoblistEntities = new ArrayList<JoblistEntity>();
	private DesignateddriverTwoAdapter adapter;

	/**
	 * Page number sent as "pn": set to 1 on refresh, incremented before an append, and decremented
	 * when an append request fails.
	 */
	private int pn = 1;

	private static final int PULLDOWN = 1;

	private static final int DROPDOWN = 0;

	private FragmentActivity activity;

	private PullToRefreshBase.Mode CurrentMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.designateddriverfragmenttwo,
				null);
		listview = (PullToRefreshListView) viewFragment
				.findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(this);
		listview.setOnItemClickListener(this);
		activity = getActivity();
		return viewFragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// On becoming visible, it triggers the list's refresh after 300 ms, which drives
			// onRefresh and a reload of page 1.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);
		}
	}

	/**
	 * Sends an asynchronous POST for page `pn` of 30 rows; `what` tells the callbacks whether this
	 * is a reload or an append.
	 */
	private void getdata(final int what) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ps", 30 + "");
		params.addQueryStringParameter("pn", pn + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure, a reload ends its spinner; an append undoes the increment
						// made in onLastItemVisible before showing the timeout toast.
						if (what == DROPDOWN) {
							listview.onRefreshComplete();
						} else {
							pn = pn - 1;
						}
						StaticData.Settoast(activity, "请求超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("===", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// "elements" is read before "res" is checked, so a response missing
							// "elements" goes to the catch block even when "res" is 1.
							String res = json.getString("elements");
							// Any "res" other than 1 is treated as no data; the refresh indicator
							// is stopped and the list is left unchanged.
							if (json.getInt("res") == 1) {
								Gson gson = new Gson();
								JsonParser jp = new JsonParser();
								JsonArray provincesArray = (JsonArray) jp
										.parse(res);
								ArrayList<JoblistEntity> joblistEntities = gson
										.fromJson(
												provincesArray,
												new TypeToken<List<JoblistEntity>>() {
												}.getType());
								initdata(what, joblistEntities);
							} else {
								listview.onRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Ends the refresh indicator when the body is not the expected JSON,
							// so the spinner does not keep running.
							listview.onRefreshComplete();
						}
					}
				});
	}

	private void initdata(int what, ArrayList<JoblistEntity> joblistEntities) {
		// A reload, or the first page before any adapter exists, replaces the list and installs a
		// fresh adapter over it. The refresh indicator is ended here on success.
		if (what == DROPDOWN || adapter == null) {
			ShowjoblistEntities.clear();
			ShowjoblistEntities.addAll(joblistEntities);
			adapter = new DesignateddriverTwoAdapter(getActivity(),
					ShowjoblistEntities);
			listview.setAdapter(adapter);
			listview.onRefreshComplete();
		} else {
			// The end-of-data toast needs both an empty page and more than 30 rows already shown.
			// For example, with 60 rows and an empty page 3 it toasts; with 20 rows it silently
			// appends nothing.
			if (joblistEntities.size() == 0
					&& ShowjoblistEntities.size() > 30) {
				StaticData.Settoast(activity, "数据已全部加载");
				return;
			}
			ShowjoblistEntities.addAll(joblistEntities);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Refresh always restarts from the first page.
		pn = 1;
		getdata(DROPDOWN);
	}

	@Override
	public void onLastItemVisible() {
		// Increments before requesting, because getdata reads `pn` when it builds the query.
		pn = pn + 1;
		getdata(PULLDOWN);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		JoblistEntity joblistEntity = (JoblistEntity) arg0
				.getItemAtPosition(arg2);
		Intent intent = new Intent();
		intent.setClass(getActivity(), JobDetails.class);
		intent.putExtra("id", joblistEntity.getId());
		startActivity(intent);
	}
}
