/*
 * Shows a server-hosted page in a WebView with JavaScript and file access enabled, and closes when
 * either the ok or the goback button is pressed.
 */
package com.prisatix.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class ReleaseNotes extends Activity {

	private WebView webview;
	private String url = StaticData.SERVER_ADDRESS + "/json/about/detail.aspx";
	@ViewInject(R.id.cont)
	private TextView cont;

	@OnClick({ R.id.ok, R.id.goback })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.ok:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releasenotes);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 3);
		// Pairs with popActivity in onDestroy so the app-wide stack tracks this screen.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Looked up by hand rather than injected, so it must be set before InitWeb runs.
		webview = (WebView) findViewById(R.id.webview);
		InitWeb();
	}

	/**
	 * 初始化Webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void InitWeb() {
		WebSettings webSettings = webview.getSettings();
		// setJavaScriptEnabled()方法让WebView支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 关闭内置缩放工具
		webSettings.setBuiltInZoomControls(false);
		// The page comes from a fixed id on the contents endpoint, not from the url field.
		String url2 = StaticData.SERVER_ADDRESS + "/json/about/contents.aspx?id=4";

		webview.loadUrl(url2);
		webview.setWebViewClient(new webViewClient());
	}

	/**
	 * Loading each clicked link in the same WebView and returning true keeps navigation inside
	 * this screen instead of handing it to another app.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);

	}
}
