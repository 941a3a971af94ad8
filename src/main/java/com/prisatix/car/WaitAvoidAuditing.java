package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 * 等待审核: shown while the member's real-name check or shop application is under review.
 */
public class WaitAvoidAuditing extends Activity {
	/** The notice shown; ReviewCompleted shows its own. */
	int notice = R.layout.waitavoidauditing;

	@OnClick({ R.id.goback, R.id.ok })
	private void OnClicks(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(notice);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
