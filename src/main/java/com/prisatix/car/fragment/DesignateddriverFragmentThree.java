/*
 * Shows a paged list of recruitment entries fetched from the server in a pull-to-refresh list, 30
 * per page. A pull-down, or the fragment becoming visible, resets the page counter `pn` to 1 and
 * replaces the list. Reaching the last item increments `pn` and appends the next page. Each
 * response's "elements" array is parsed with Gson and merged by initdata into
 * ShowrecruitmentlistEntities, the list object the adapter displays. Tapping a row opens
 * HiringDetails with that entry's id.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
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
import com.prisatix.car.HiringDetails;
import com.prisatix.car.adapter.DesignateddriverThreeAdapter;
import com.prisatix.car.entity.RecruitmentlistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignateddriverFragmentThree extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener{

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shopdrive/recruitmentlist.aspx";
	private PullToRefreshListView listview;
	private View viewFragment;
	/**
	 * The adapter is built over this same list object, so initdata changes it in place and then
	 * notifies or rebuilds the adapter; reassigning the field would detach it from the adapter.
	 */
	private ArrayList<RecruitmentlistEntity> ShowrecruitmentlistEntities = new ArrayList<RecruitmentlistEntity>();
	private DesignateddriverThreeAdapter adapter;

	/**
	 * 1-based page number sent as "pn". It is reset to 1 on refresh, incremented before each
	 * append request, and decremented again when an append fails, so the next scroll retries the
	 * same page.
	 */
	private int pn = 1;

	/**
	 * Marks an append of the next page; DROPDOWN marks a full reload from page 1.
	 */
	private static final int PULLDOWN = 1;

	private static final int DROPDOWN = 0;

	private FragmentActivity activity;

	private PullToRefreshBase.Mode CurrentMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.designateddriverfragmentthree,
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
		// Each time the fragment becomes visible, it starts the list's refresh 300 ms later, which
		// leads to onRefresh and a reload of page 1.
		if (isVisibleToUser) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);
		}
	}

	/**
	 * Sends one asynchronous POST for page `pn`, 30 rows per page. `what` travels through the
	 * callback so success and failure know whether this was a reload or an append.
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
						StaticData.Settoast(activity, "请求超时");
						// A failed reload only stops the spinner. A failed append rolls `pn` back,
						// but never below 1, so a later scroll asks for the same page again.
						if (what == DROPDOWN) {
							listview.onRefreshComplete();
						} else if (pn > 1) {
							pn = pn - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Only a reload shows the refresh indicator, so only a reload has to end
						// it.
						if (what == DROPDOWN) {
							listview.onRefreshComplete();
						}
						try {
							String res = new JSONObject(arg0.result)
									.getString("elements");
							Gson gson = new Gson();
							JsonParser jp = new JsonParser();
							JsonArray provincesArray = (JsonArray) jp
									.parse(res);
							ArrayList<RecruitmentlistEntity> recruitmentlistEntities = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<RecruitmentlistEntity>>() {
											}.getType());
							initdata(what, recruitmentlistEntities);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Receives one parsed page and either replaces the shown list or appends to it, depending on
	 * `what`.
	 */
	private void initdata(int what,
			ArrayList<RecruitmentlistEntity> recruitmentlistEntities) {
		// A reload, or a page before any adapter exists, empties the shown list and sets a fresh
		// adapter over the same list object.
		if (what == DROPDOWN || adapter == null) {
			ShowrecruitmentlistEntities.clear();
			ShowrecruitmentlistEntities.addAll(recruitmentlistEntities);
			adapter = new DesignateddriverThreeAdapter(getActivity(),
					ShowrecruitmentlistEntities);
			listview.setAdapter(adapter);
		} else {
			// An empty page shows the end-of-data toast only when more than 30 rows are already
			// shown. For example, with 45 rows shown and an empty page 3, it toasts and stops;
			// with exactly 30 shown, it falls through, appends nothing and notifies.
			if (recruitmentlistEntities.size() == 0
					&& ShowrecruitmentlistEntities.size() > 30) {
				StaticData.Settoast(activity, "数据已全部加载");
				return;
			}
			ShowrecruitmentlistEntities.addAll(recruitmentlistEntities);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RecruitmentlistEntity recruitmentlistEntity = (RecruitmentlistEntity) arg0
				.getItemAtPosition(arg2);
		Intent intent = new Intent();
		// Passes the tapped entity's id as the "id" extra, which is all HiringDetails receives.
		intent.setClass(getActivity(), HiringDetails.class);
		intent.putExtra("id", recruitmentlistEntity.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The mode is stored but does not steer loading; `what` does.
		CurrentMode = refreshView.getCurrentMode();
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pn = 1;
		getdata(DROPDOWN);
	}

	@Override
	public void onLastItemVisible() {
		// Advances the page before requesting it; getdata reads `pn` when it builds the query.
		pn = pn + 1;
		getdata(PULLDOWN);
	}
}
