/*
 * Edits the shop description. The field is prefilled from the "description" extra. Saving posts
 * the text and memberid to the shop update endpoint. On a JSON reply with res equal to 1, the
 * screen returns the text as "value" with RESULT_OK, which ShopInformation applies under request
 * code 0; any other reply leaves the screen open.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

public class ShopIntroduction extends Activity {
	/**
	 * The description as passed in; only used to prefill the input field.
	 */
	private String description;

	@ViewInject(R.id.inputview)
	private EditText inputview = null;

	@OnClick({ R.id.save, R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.save:
			HttpUpdata();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopintroduction);
		ViewUtils.inject(this);

		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		InitData();
	}

	private void InitData() {
		description = getIntent().getStringExtra("description");
		inputview.setText(description);
	}

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/shop/update.aspx";

	private void HttpUpdata() {
		// Only an exactly empty field is rejected; whitespace-only text is sent.
		if ("".equals(inputview.getText().toString())) {
			Toast.makeText(ShopIntroduction.this, "请填写内容", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			// The fields go in the query string although the method is POST.
			params.addQueryStringParameter("description", inputview.getText()
					.toString());
			params.addQueryStringParameter("memberid", StaticData.memberid);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							StaticData.ShowDialog(ShopIntroduction.this, "正在修改内容");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							StaticData.DissDialog();
							StaticData.Settoast(ShopIntroduction.this, "请求失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							StaticData.DissDialog();
							JSONObject jb;
							try {
								jb = new JSONObject(res.result);
								if (jb.getInt("res") == 1) {
									Intent intent = new Intent();
									// Reads the field again when the reply arrives, so the
									// returned value is whatever the input holds at that moment.
									intent.putExtra("value", inputview.getText()
											.toString());
									setResult(RESULT_OK, intent);
									finish();
								} else {
									// On a server refusal the screen stays open with the user's
									// text intact.
									String msg = jb.getString("msg");
									Toast.makeText(ShopIntroduction.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed leaves the screen open with no
								// message beyond the stack trace.
								e.printStackTrace();
							}

						}

					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
