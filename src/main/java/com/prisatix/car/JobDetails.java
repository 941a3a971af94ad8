/*
 * Shows one job seeker's details, fetched by the id in the launching intent, with a button that
 * dials their number. onCreate injects the views and registers with the activity manager. initview
 * then reads the id and getdata posts it to the job detail endpoint. onSuccess parses the reply
 * into jobdetailEntity and InitData copies it into the text views. The call handler reads the same
 * entity, and onDestroy unregisters the screen.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.JobdetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class JobDetails extends Activity
{
	@ViewInject(R.id.information)
	private TextView information = null;

	@ViewInject(R.id.intention)
	private TextView intention = null;

	@ViewInject(R.id.education)
	private TextView education = null;

	@ViewInject(R.id.expectsalary)
	private TextView expectsalary = null;

	@ViewInject(R.id.expectarea)
	private TextView expectarea = null;

	@ViewInject(R.id.workexperience)
	private TextView workexperience = null;

	@ViewInject(R.id.introduction)
	private TextView introduction = null;

	@ViewInject(R.id.contactinformation)
	private TextView contactinformation = null;

	private String id;
	/**
	 * Stays null until onSuccess parses a reply; InitData and the call handler both read it.
	 */
	private JobdetailEntity jobdetailEntity;
	private String url = StaticData.SERVER_ADDRESS + "/json/shopdrive/jobdetail.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jobdetails);
		// Must follow setContentView so the annotated views can be found in the inflated layout.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 2);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview()
	{
		id = getIntent().getStringExtra("id");
		getdata();
	}

	private void getdata()
	{
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("id", id);
		HttpUtils htp = new HttpUtils();
		// The request runs in the background; the views keep their layout defaults until onSuccess
		// calls InitData.
		htp.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				// The dialog covers the request and is dismissed first in both onFailure and
				// onSuccess.
				StaticData.ShowDialog(JobDetails.this, "正在拼命的加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				StaticData.DissDialog();
				StaticData.Settoast(JobDetails.this, "请求失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				StaticData.DissDialog();
				Gson gson = new Gson();
				// Gson fills the entity by matching the reply's JSON keys to its field names.
				jobdetailEntity = gson.fromJson(arg0.result, JobdetailEntity.class);
				InitData();

			}
		});

	}

	private void InitData()
	{
		// Name, gender and age share one line, so name "A", gender "M" and age 30 give "A M 30岁";
		// a null part prints as null.
		information.setText(jobdetailEntity.getName() + " " + jobdetailEntity.getGender() + " " + jobdetailEntity.getAge() + "岁");
		intention.setText(jobdetailEntity.getIntention());
		education.setText(jobdetailEntity.getEducation());
		expectsalary.setText(jobdetailEntity.getExpectsalary());
		expectarea.setText(jobdetailEntity.getExpectarea());
		workexperience.setText(jobdetailEntity.getWorkexperience());
		introduction.setText(jobdetailEntity.getIntroduction());
		// Name and mobile are separated by four spaces.
		contactinformation.setText(jobdetailEntity.getName() + "    " + jobdetailEntity.getMobile());
	}

	@OnClick(
	{ R.id.goback, R.id.call })
	private void OnClicksback(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.call:
			// Before a reply arrives there is no entity, so the tap is ignored.
			if (jobdetailEntity == null)
				break;
			String distel = jobdetailEntity.getMobile();
			// A missing or empty number skips the dialer.
			if (distel != null && !"".equals(distel))
			{
				// The dialer opens with the number filled in, and the user still confirms the
				// call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + distel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Balances the pushActivity call in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
