/*
 * Lets the user edit one mobile number and posts it, with the member id, to the shop update
 * endpoint. The field is prefilled from the launching Intent's "mobile" extra, and the save button
 * leads to HttpUpdata. If the JSON reply has res equal to 1, the edited text goes back to the
 * caller as the "value" extra with RESULT_OK and the screen closes. Any other res shows the
 * server's msg. The activity registers with the app's activity manager in onCreate and unregisters
 * in onDestroy.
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

public class EditorShopMobile extends Activity {
	@ViewInject(R.id.inputview)
	private EditText inputview = null;

	private String mobile;

	/**
	 * One handler serves both buttons through xUtils injection. Back closes without setting a
	 * result, so the caller receives Android's default RESULT_CANCELED.
	 */
	@OnClick({ R.id.goback, R.id.save })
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

	/**
	 * Same endpoint that the shop name editor posts to; each screen sends different fields.
	 */
	private String url = StaticData.SERVER_ADDRESS+"/json/shop/update.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editorshopmobile);
		// Must follow setContentView so the annotated field and click handler bind to inflated
		// views; InitData then relies on inputview being set.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		InitData();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void InitData() {
		mobile = getIntent().getStringExtra("mobile");
		inputview.setText(mobile);
	}

	private void HttpUpdata() {
		// Only exactly empty text is rejected; no trim is applied, so whitespace-only input is
		// still sent.
		if ("".equals(inputview.getText().toString())) {
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// Both values travel as query string parameters even though the method is POST.
			params.addQueryStringParameter("mobile", inputview.getText()
					.toString());
			params.addQueryStringParameter("memberid", StaticData.memberid);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							StaticData.ShowDialog(EditorShopMobile.this,
									"正在修改内容");
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Closes the progress dialog opened in onStart; onSuccess does the
							// same, so it closes on either outcome.
							StaticData.DissDialog();
							StaticData.Settoast(EditorShopMobile.this, "请求失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							StaticData.DissDialog();
							try {
								// A body that is not JSON, or lacks res, lands in the catch, which
								// only logs; the dialog is already closed and the screen stays
								// open.
								JSONObject json = new JSONObject(arg0.result);
								if (json.getInt("res") == 1) {
									Intent intent = new Intent();
									// Reads the field again instead of a saved copy, so this
									// matches what was sent unless the text changed during the
									// request.
									intent.putExtra("value",
											inputview.getText().toString());
									EditorShopMobile.this.setResult(
											Activity.RESULT_OK, intent);
									EditorShopMobile.this.finish();
								} else {
									String msg = json.getString("msg");
									Toast.makeText(EditorShopMobile.this, msg, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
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
