/*
 * Settings screen with back, about-us and logout. Logout calls APPCont's chat sign-out. Only when
 * that succeeds are the static login fields cleared and the page closed; a failure keeps the
 * member logged in and the page open. The activity is pushed onto the app's activity manager in
 * onCreate and popped in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 * 设置: about us and logging out.
 */
public class SettingsActivity extends Activity {

	@OnClick({ R.id.goback, R.id.aboutus, R.id.logout })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.aboutus:
			startActivity(new Intent(this, AboutUs.class));
			break;
		case R.id.logout:
			Logout();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingsactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	/**
	 * Signs out of chat, then forgets the member, so member-only buttons ask for login again.
	 */
	private void Logout() {
		StaticData.ShowDialog(this, "正在退出");
		APPCont.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Each outcome is handled through runOnUiThread, so the dialog, toast and finish
				// run on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						StaticData.DissDialog();
						// An empty memberid is the logged-out marker that member-only buttons
						// check, for example in ProductsForDetails.
						StaticData.memberid = "";
						StaticData.loginusername = "";
						StaticData.shopid = "";
						StaticData.isshopid = false;
						StaticData.shopisexamine = false;
						StaticData.shopisdel = false;
						StaticData.isauthentic = 0;
						StaticData.Settoast(SettingsActivity.this, "已退出登录");
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						StaticData.DissDialog();
						// The static fields are left untouched, so the member stays logged in.
						StaticData.Settoast(SettingsActivity.this, "退出失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
