package com.prisatix.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushConsts;
import com.prisatix.car.statics.StaticData;

//个推消息接收: the client id (sent to the server at login), and pushes of new messages (the home's dot)
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra(PushConsts.CMD_ACTION, 0)) {
		case PushConsts.GET_CLIENTID:
			StaticData.clientid = intent.getStringExtra("clientid");
			break;
		case PushConsts.GET_MSG_DATA:
			context.getSharedPreferences("newmsg", Context.MODE_PRIVATE).edit().putBoolean("isnewmsg", true).commit();
			context.sendBroadcast(new Intent("com.prisatix.car.newmsg"));
			break;
		}
	}
}
