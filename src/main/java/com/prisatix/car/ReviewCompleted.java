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
 * 审核中: the promotion was submitted and waits for the review.
 */
public class ReviewCompleted extends Activity {

	@OnClick({ R.id.goback, R.id.ok })
	private void OnClicks(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reviewcompleted);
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
