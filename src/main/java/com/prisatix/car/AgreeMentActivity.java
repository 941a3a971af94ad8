/*
 * Agreement screen that loads a server page into a WebView and reports the user's answer through
 * the result code: 10000 for agree, 20000 for disagree, and no explicit code when closed with
 * goback. Like the other screens, it registers with the shared activity registry on create and
 * unregisters on destroy.
 */
package com.prisatix.car;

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

public class AgreeMentActivity extends Activity {
	private String url=StaticData.SERVER_ADDRESS+"/json/about/detail.aspx";
	private WebView webview;
	@ViewInject(R.id.conts)
	private TextView conts=null;
	@OnClick({R.id.goback,R.id.agree,R.id.disagree})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			// Finishing without setResult leaves the default RESULT_CANCELED, which the caller can
			// tell apart from both answers.
			AgreeMentActivity.this.finish();
			break;
		case R.id.agree:
			AgreeMentActivity.this.setResult(10000);
			AgreeMentActivity.this.finish();
			break;
		case R.id.disagree:
			AgreeMentActivity.this.setResult(20000);
			AgreeMentActivity.this.finish();
			break;

		default:
			break;
		}


	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.agreementactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// The WebView is looked up by id because it is not an injected field; it must be set
		// before InitWeb runs.
		webview=(WebView) findViewById(R.id.webview);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		InitWeb();
	}

	private void InitWeb() {
		WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setBuiltInZoomControls(false);
	    webview.loadUrl(StaticData.SERVER_ADDRESS + "/json/about/contents.aspx?id=3");
	    webview.setWebViewClient(new webViewClient ());
	}

	private class webViewClient extends WebViewClient {

	   /**
	    * Links open inside this WebView rather than in an external browser.
	    */
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url)
	   {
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
