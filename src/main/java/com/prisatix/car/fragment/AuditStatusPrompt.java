/*
 * Shows one of two fixed status messages chosen by the boolean argument isaudit.
 */
package com.prisatix.car.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

public class AuditStatusPrompt extends Fragment {
	private boolean isaudit;
	private TextView  tv_prompt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_auditstatusprompt, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs an arguments Bundle to be set; a missing isaudit key defaults to false and so
		// shows the still-under-review text.
		isaudit=getArguments().getBoolean("isaudit",false);
		tv_prompt= (TextView) view.findViewById(R.id.tv_prompt);
		if(isaudit){
			tv_prompt.setText("您的专营店申请已经申请成功!");
		}else{
			tv_prompt.setText("您的专营店申请已经成功提交，目前我们正在快马加鞭的审核，请耐心等候!");
		}

	}
}
