// Stands in for com.igexin.sdk.PushManager of the Getui push SDK (not served): the device's side of the push
// service. initialize hands this device's client id to the app's push receiver (the manifest's receiver of the
// action "com.igexin.sdk.action." + the PUSH_APPID meta-data), then asks the push service every second for the
// pushes to that client id and hands each to the receiver. The push service is "/push" at the app's server
// setting (server.address), which the backend replacement answers.
package com.igexin.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	/** This device's client id at the push service. */
	private final String clientid = UUID.randomUUID().toString().replace("-", "");
	private volatile Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		boolean first = this.context == null;
		this.context = context;
		Bundle extras = new Bundle();
		extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		extras.putString("clientid", clientid);
		deliver(extras);
		if (first) {
			Thread poll = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						poll();
					}
				}
			});
			poll.setDaemon(true);
			poll.start();
		}
	}

	/** Waits a second, then hands the receiver each push waiting; the service out of reach, there is none. */
	private void poll() {
		try {
			Thread.sleep(1000);
			URL url = new URL(System.getProperty("server.address", "http://127.0.0.1:8090") + "/push?clientid=" + clientid);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					Bundle extras = new Bundle();
					extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
					extras.putByteArray("payload", line.getBytes(StandardCharsets.UTF_8));
					deliver(extras);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// asked again next time
		}
	}

	private void deliver(Bundle extras) {
		Context c = context;
		try {
			String appid = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("PUSH_APPID");
			c.sendBroadcast(new Intent("com.igexin.sdk.action." + appid).setPackage(c.getPackageName()).putExtras(extras));
		} catch (PackageManager.NameNotFoundException e) {
			// the app itself is always there
		}
	}
}
