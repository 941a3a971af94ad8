/*
 * Lists recruitment postings from the server in a pull-to-refresh list and opens HiringDetails for
 * the tapped one. onCreate injects the views, attaches this activity as the item click listener,
 * and posts a request with fixed ps and pn values plus the current member id. The "elements" array
 * of the reply is parsed into recruitmentlistEntities and wrapped in a new MyRecruitmentAdapter. A
 * tap hands the entry's id to HiringDetails under the "id" extra, which that screen reads to fetch
 * the full posting.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MyRecruitmentAdapter;
import com.prisatix.car.entity.RecruitmentlistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobActivity extends Activity implements AdapterView.OnItemClickListener
{
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;

	/**
	 * Set only by a successful parse; each parse replaces the list rather than adding to it.
	 */
	private ArrayList<RecruitmentlistEntity> recruitmentlistEntities;
	private String url = StaticData.SERVER_ADDRESS + "/json/shopdrive/recruitmentlist.aspx";

	@OnClick(
	{ R.id.goback })
	private void OnClicks(View v)
	{
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jobactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		listview.setOnItemClickListener(this);
		getdata();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void getdata()
	{
		RequestParams param = new RequestParams();
		// ps and pn are constants, so every load sends the same query.
		param.addQueryStringParameter("ps", "30");
		param.addQueryStringParameter("pn", "1");
		// StaticData.memberid is read when the request is built, not when the activity starts.
		param.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils htp = new HttpUtils();
		htp.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				// On failure only a message is shown, no adapter is set, and the list stays empty;
				// no progress dialog is used on this screen.
				StaticData.Settoast(JobActivity.this, "请求超时");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
				{
					// The list arrives as the "elements" field of a top-level object. A missing
					// field throws JSONException, which shows a message, and no adapter is set.
					JSONObject o = new JSONObject(arg0.result);
					String obj = o.getString("elements");

					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// getString returns the array as JSON text, which is parsed again here; the
					// cast requires "elements" to hold an array.
					JsonArray provincesArray = (JsonArray) parser.parse(obj);
					// The anonymous TypeToken subclass keeps the element type, so Gson builds
					// RecruitmentlistEntity objects rather than plain maps.
					recruitmentlistEntities = gson.fromJson(provincesArray, new TypeToken<List<RecruitmentlistEntity>>()
					{
					}.getType());

					initdata();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					StaticData.Settoast(JobActivity.this, "数据解析失败");
				}

			}
		});
	}

	private void initdata()
	{
		MyRecruitmentAdapter adapter = new MyRecruitmentAdapter(this, recruitmentlistEntities);
		listview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Going through the parent lets the list's own adapter map the position, which can differ
		// from an index into recruitmentlistEntities when the list has header rows.
		RecruitmentlistEntity listEntity = (RecruitmentlistEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(JobActivity.this, HiringDetails.class);
		// The key "id" matches the one HiringDetails.initview reads.
		intent.putExtra("id", listEntity.getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
