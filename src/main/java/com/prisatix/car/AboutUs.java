/*
 * Contact screen that posts to the contact endpoint and shows the returned phone number, and loads
 * a server page into a WebView that keeps followed links inside itself. The parsed contact is kept
 * in a field so the call button can dial it; until the request succeeds the button does nothing.
 * The activity adds itself to the shared activity registry on create and removes itself on
 * destroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.ContactEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class AboutUs extends Activity {
	private ContactEntity contactEntity;
	@ViewInject(R.id.phone_number) private	TextView phone_number=null;
	private WebView webview;
	/**
	 * Built once per instance from the shared server address.
	 */
	private String servicesurl=StaticData.SERVER_ADDRESS+"/json/about/contact.aspx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
		
	}
	private void initview() {
		GetCustomerServicesData();
		webview=(WebView) findViewById(R.id.webview);
		InitWeb();
	}
	
	private void InitWeb() {
		WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);  
	    webSettings.setBuiltInZoomControls(false);
	    webview.loadUrl(StaticData.SERVER_ADDRESS + "/json/about/contents.aspx?id=1");
	    webview.setWebViewClient(new webViewClient ());
	}
	
	private class webViewClient extends WebViewClient {	
		
	   /**
	    * Returning true after loading the URL in the same view keeps navigation inside this
	    * WebView instead of handing the link to another app.
	    */
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url)
	   {
	   view.loadUrl(url);
	   return true;
	  }
	}

	/**
	 * The response body is parsed with Gson into ContactEntity; the failure path only shows a
	 * toast and leaves contactEntity null.
	 */
	private void GetCustomerServicesData() {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, servicesurl, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				contactEntity=gson.fromJson(responseInfo.result, ContactEntity.class);
				phone_number.setText(contactEntity.getContact_phone());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AboutUs.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@OnClick({R.id.goback,R.id.call})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.call:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// the null check skips this while the contact request has not succeeded.
			if (contactEntity!=null) {
				 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactEntity.getContact_phone()));    
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				 startActivity(intent);
			}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
			super.onDestroy();
			APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
