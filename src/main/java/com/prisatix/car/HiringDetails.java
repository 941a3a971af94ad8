/*
 * Shows one recruitment posting, fetched from the server by the id in the launching intent, and
 * lets the user dial its contact number. onCreate injects the views and registers the activity
 * with the app-wide activity manager. It then reads the id and posts it to the detail endpoint.
 * The reply is parsed with Gson into recruitmentdetailEntity and copied into the text views. The
 * call button reads that same field, so it only acts once a reply has been parsed, and onDestroy
 * removes the activity from the manager.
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
import com.prisatix.car.entity.RecruitmentdetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class HiringDetails extends Activity
{
	@ViewInject(R.id.title)
	private TextView title = null;

	@ViewInject(R.id.pubdate)
	private TextView pubdate = null;

	@ViewInject(R.id.clickcount)
	private TextView clickcount = null;

	@ViewInject(R.id.companyname)
	private TextView companyname = null;

	@ViewInject(R.id.education)
	private TextView education = null;

	@ViewInject(R.id.numberof)
	private TextView numberof = null;

	@ViewInject(R.id.description)
	private TextView description = null;

	@ViewInject(R.id.experience)
	private TextView experience = null;

	@ViewInject(R.id.contactname)
	private TextView contactname = null;

	@ViewInject(R.id.contactinformation)
	private TextView contactinformation = null;

	@ViewInject(R.id.salary)
	private TextView salary = null;

	@ViewInject(R.id.mobile)
	private TextView mobile = null;

	@ViewInject(R.id.address)
	private TextView address = null;

	/**
	 * Read from the "id" intent extra and sent as the only query parameter of the detail request.
	 */
	private String id;
	/**
	 * Stays null until onSuccess parses a reply; initdata and the call button both read it.
	 */
	private RecruitmentdetailEntity recruitmentdetailEntity;
	private String url = StaticData.SERVER_ADDRESS + "/json/shopdrive/recruitmentdetail.aspx";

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
			// Before the detail has loaded the entity is null, and the empty string chosen here
			// sends the tap down the no-op path.
			String distel = recruitmentdetailEntity == null ? "" : recruitmentdetailEntity.getMobile();
			// A missing or empty number skips the dialer, so the tap does nothing.
			if (distel != null && !"".equals(distel))
			{
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + distel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hiringdetails);
		// Injection has to follow setContentView, because the annotated fields are looked up in
		// the inflated layout; initdata later writes to them.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 2);
		// Registered here and popped in onDestroy, so the manager holds this screen exactly while
		// it exists.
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
		// send returns at once, and the callbacks below run later, so the views stay empty until
		// onSuccess fills them.
		htp.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				// The progress dialog stays up for the whole request; both onFailure and onSuccess
				// dismiss it before doing anything else.
				StaticData.ShowDialog(HiringDetails.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				StaticData.DissDialog();
				StaticData.Settoast(HiringDetails.this, "请求失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				StaticData.DissDialog();
				Gson gson = new Gson();
				// Gson maps the whole response body onto the entity, matching JSON keys to its
				// field names.
				recruitmentdetailEntity = gson.fromJson(arg0.result, RecruitmentdetailEntity.class);
				initdata();
			}
		});
	}

	private void initdata()
	{
		title.setText(recruitmentdetailEntity.getTitle());
		// Labels are joined by string concatenation, so a null value shows as the text null after
		// the label.
		pubdate.setText("发布时间 " + recruitmentdetailEntity.getPubdate());
		clickcount.setText("浏览量 " + recruitmentdetailEntity.getClickcount());
		// A salary of "5000" is shown as "5000元/月".
		salary.setText(recruitmentdetailEntity.getSalary() + "元/月");
		companyname.setText(recruitmentdetailEntity.getCompanyname());
		numberof.setText(recruitmentdetailEntity.getNumberof());
		education.setText(recruitmentdetailEntity.getEducation());
		experience.setText(recruitmentdetailEntity.getExperience());
		description.setText(recruitmentdetailEntity.getDescription());
		contactname.setText(recruitmentdetailEntity.getContactname());
		mobile.setText(recruitmentdetailEntity.getMobile());
		address.setText(recruitmentdetailEntity.getAddress());
		// Name and mobile are joined by two spaces in one line.
		contactinformation.setText(recruitmentdetailEntity.getContactname() + "  " + recruitmentdetailEntity.getMobile());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
