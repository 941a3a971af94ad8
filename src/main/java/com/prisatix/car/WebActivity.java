/*
 * Hosts a full-screen WebView that loads the URL passed in the launching intent's "link" extra,
 * with back, forward, refresh/stop and exit buttons. The nested WebViewClient keeps every
 * navigation inside the WebView. It also sets the shared loading flag and shows or dismisses the
 * progress dialog as pages start and finish. The refresh button reads that flag to choose between
 * stopping and reloading. The activity registers itself with the app-wide activity manager on
 * create and removes itself on destroy, and the hardware back key walks WebView history before the
 * default handling.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ZoomButtonsController;

import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.SupportZoomWebView;
import com.prisatix.yichekecar.R;

import java.lang.reflect.Field;
import java.util.List;

public class WebActivity extends Activity {

	public SupportZoomWebView web;
	private ImageButton back, forward, refresh, tuichu;
	private Handler handler;
	private Dialog progressDialog;
	/**
	 * Set in onPageStarted and cleared in onPageFinished; decides whether the refresh button stops
	 * the page or reloads it.
	 */
	private boolean loading = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webactivity);
		SetState.setTranslucentStatus(this);
		web = (SupportZoomWebView) findViewById(R.id.web);
		back = (ImageButton) findViewById(R.id.back);
		forward = (ImageButton) findViewById(R.id.forward);
		refresh = (ImageButton) findViewById(R.id.refresh);
		tuichu = (ImageButton) findViewById(R.id.tuichu);
		// Created once and reused for every page load; the WebViewClient shows and dismisses it.
		progressDialog = new ProgressDialog(this);
		initveiw();
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new webViewClient());
		// The page of the banner that opened this screen.
		web.loadUrl(getIntent().getStringExtra("link"));
	}

	private void initveiw() {

		// Paired with popActivity in onDestroy, so the app-wide manager holds this activity only
		// while it is alive.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initListening();

	}

	private void initListening() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.goBack(); // 后退

			}
		});
		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				web.goForward();// 前进
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While a page is loading the button acts as stop, otherwise as reload.
				if (loading) {
					web.stopLoading();

				} else {
					web.reload();
				}
			}
		});
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Ends the whole process after finishing this activity, not just this screen.
				System.exit(0);
			}
		});
	}

	/**
	 * 
	 * 
	 * @return void 返回类型
	 * @Description 初始化flash
	 */

	@SuppressWarnings("deprecation")
	private void initflash() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through page history first; only when there is no earlier page does the
		// default handling finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 
	 * @return boolean 返回类型
	 * @Description 判断flash是否存在
	 */
	private boolean check() {
		// Walks every installed package and returns true at the first whose name matches the given
		// package id, false if none does.
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo p : list) {
			if ("com.adobe.flashplayer".equals(p.packageName)) {
				return true;
			}
		}
		return false;
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Keeps links inside this screen rather than handing them to another app.
			return false;// 返回false由WebView自行加载该网址

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new page can start before the previous one finishes, for example on a redirect, so
			// a visible dialog is dismissed before it is shown again.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();// 关闭进度条
			}
			progressDialog.show();
			loading = true;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			progressDialog.dismiss();
			super.onPageFinished(view, url);
		}
	}

	public void setZoomControlGone(View webview) {
		Field field;
		ZoomButtonsController mZoomButtonsController;
		try {
			// Replaces WebView's private zoom-controller field with a controller whose zoom
			// controls are hidden; if the field is absent or access is refused, the exception is
			// only logged and the WebView keeps its own controller.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			mZoomButtonsController = new ZoomButtonsController(webview);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(webview, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	private class AndroidBridge {
		@JavascriptInterface
		public void goMarket() {
			// JavaScript bridge methods run off the main thread, so the intent is posted to the
			// handler to be started from its thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("android.intent.action.VIEW");
					// Opens the store details page for the same package id that check() searches
					// for.
					intent.setData(Uri.parse("market://details?id=" + "com.adobe.flashplayer"));
					startActivity(intent);
				}
			});
		}

	}

}
