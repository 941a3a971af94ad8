/*
 * Fetches a rules article from the server and shows its text. On agreement it forwards the intent
 * this screen was started with to ReleaseOfGoods. The screen registers with APPCont's activity
 * manager in onCreate and unregisters in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动规则: the rules of seckill and group-buy promotions; agreeing goes on to choosing the goods
 * with the extras this screen was given (type, id = shopid, date, time).
 */
public class ApplyRules extends Activity {
	@ViewInject(R.id.cont)
	private TextView cont = null;
	/** The rules article. */
	private String url = StaticData.SERVER_ADDRESS + "/json/about/detail.aspx?id=6";

	@OnClick({ R.id.goback, R.id.agree })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.agree:
			// Copying getIntent() carries every extra the caller passed; only the target class
			// changes.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, ReleaseOfGoods.class);
			startActivity(intent);
			// Finishing here means that pressing back in ReleaseOfGoods skips the rules page.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applyrules);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Paired with popActivity in onDestroy, so the activity manager tracks exactly the screens
		// that are alive.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetRules();
	}

	private void GetRules() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(ApplyRules.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					// Only res 1 fills the text. Any other res leaves the layout's own text, and a
					// reply that is not valid JSON is only logged.
					if (json.getInt("res") == 1) {
						cont.setText(json.getString("contents"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
