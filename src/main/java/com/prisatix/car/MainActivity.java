/*
 * Hosts the app's four bottom tabs, each showing its own activity inside a TabHost, and recolours
 * the tab labels whenever the selection changes. On creation it starts the push SDK, registers a
 * chat connection listener and adds itself to the app's activity manager; onDestroy undoes both.
 * It then posts to the server's version endpoint, parses the JSON reply with Gson and compares the
 * server version with the installed versionCode to offer an update dialog. Other screens set a
 * pending transition through the static set(), which onPause applies once and then clears.
 */
package com.prisatix.car;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.entity.VerSionEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	private LayoutInflater layoutInflater;
	/**
	 * Public and static so other classes can switch tabs directly; it is assigned in onCreate, so
	 * it is only usable after this activity has been created.
	 */
	public static TabHost tabHost;// 获取tabHost对象
	private String id;

	// 传递页面的入场及出场动画
	public static int in = 0;
	public static int out = 0;

	/**
	 * Stores enter and exit animation resource ids for the next onPause of this activity; both
	 * must be non-zero or onPause ignores them.
	 */
	public static void set(int i, int o) {
		in = i;
		out = o;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}

	private MyConnectionListener connectionListener;

	private VerSionEntity verSionEntity;
	private int MY_MSG = 1;
	// 版本检测
	String SERVER_VERSION = StaticData.SERVER_ADDRESS + "/json/version.aspx?appid=4717";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_main);
		// 设置透明状态栏
		SetState.setTranslucentStatus(this);

		Initialize();

		// The tab specs below depend on this host, and updateTab reads it, so it must be set
		// before any tabs are added.
		tabHost = this.getTabHost();
		View.inflate(this, R.layout.activity_main, tabHost.getTabContentView());

		// 首页
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab1");
		//重绘内容
		tabSpec1.setIndicator(getinddic("首页", getResources().getDrawable(R.drawable.foot_one_xml)));
		// Each tab's Intent starts its activity inside the tab content area; CLEAR_TOP is added to
		// each of the four tab Intents.
		Intent intent1 = new Intent(this, OneActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabSpec1.setContent(intent1);
		tabHost.addTab(tabSpec1);

		// 车型
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab2");
		//重绘内容
		tabSpec2.setIndicator(getinddic("车型", getResources().getDrawable(R.drawable.foot_two_xml)));
		Intent intent2 = new Intent(this, TwoAcitvity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabSpec2.setContent(intent2);
		tabHost.addTab(tabSpec2);

		// 购物车
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tab3");
		//重绘内容
		tabSpec3.setIndicator(getinddic("购物车", getResources().getDrawable(R.drawable.foot_three_xml)));
		Intent intent3 = new Intent(this, ThreeAcitivty.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabSpec3.setContent(intent3);
		tabHost.addTab(tabSpec3);

		// 我的
		TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("tab4");
		//重绘内容
		tabSpec4.setIndicator(getinddic("我的", getResources().getDrawable(R.drawable.foot_four_xml)));
		Intent intent4 = new Intent(this, FourAcitivty.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 添加指示器和意图
		tabSpec4.setContent(intent4);
		tabHost.addTab(tabSpec4);
		// Called after all four tabs exist so the initially current tab, index 0, gets the
		// selected colour from the start.
		updateTab();
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@SuppressWarnings("static-access")
			public void onTabChanged(String tabId) {
				updateTab();
				// Only the fourth tab uses the status-bar variant that takes an extra argument;
				// every other tab restores the default style.
				if ("tab4".equals(tabId)) {
					SetState.setTranslucentStatus(MainActivity.this, 1);
				} else {
					SetState.setTranslucentStatus(MainActivity.this);
				}
			}
		});
		// 监听登录
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// 在管理类里面放入当前activity；
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Runs last, after the listener and activity-manager registration, so a slow or failed
		// request does not delay the tab setup.
		GetServerVersionNumber();
	}

	/**
	 * 获取服务器版本
	 */
	private void GetServerVersionNumber() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, SERVER_VERSION, new RequestCallBack<String>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is closed in both onFailure and onSuccess.
						StaticData.ShowDialog(MainActivity.this,"正在拼命加载");
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(MainActivity.this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						StaticData.DissDialog();
						Log.e("最新版本信息", response.result);
						verSionEntity = new Gson().fromJson(response.result, VerSionEntity.class);
						// The update check runs only when the reply's res field is 1; any other
						// value silently skips it.
						if (verSionEntity.getRes() == 1) {
							IsLatestVersion();
						}
					}
				});
	}

	/**
	 * 获取当前应用的 versionCode
	 * 
	 * @return versionCode
	 */
	private int GetCurrentVersionCode() {
		// Stays 0 if the package lookup fails, which makes any server version that rounds above 0
		// look newer.
		int versionCode = 0;
		// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 判断当前版本是否为最新版本
	 */
	private void IsLatestVersion() {
		int VersionCode = GetCurrentVersionCode();
		// 取服务器返回的版本号
		double VERSIONS_DOUBLE = Double.parseDouble(verSionEntity.getVer_and());// 转换成
																				// double
																				// 类型
		long round = Math.round(VERSIONS_DOUBLE);// 四舍五入
		boolean isLatest;
		if (round > VersionCode) {
			isLatest = false;
		} else {
			isLatest = true;
		}
		// 判断是否有新版本
		if (!isLatest) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否进行更新?");
			builder.setTitle("发现新版本");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.prisatix.yichekecar");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Opens the update page in whatever app handles ACTION_VIEW for that Uri,
					// typically a browser.
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 判断是否有新消息,显示新消息提示小圆点
	 */
	@SuppressWarnings("unused")
	private void SetIsNewMag() {
		SharedPreferences read = getSharedPreferences("newmsg", Context.MODE_PRIVATE);
		boolean boo = read.getBoolean("isnewmsg", false);
	}

	private void Initialize() {
		layoutInflater = getLayoutInflater();
	}

	// 切换后变色
	@SuppressWarnings("deprecation")
	public void updateTab() {
		// Walks every tab indicator and looks up its foot_name text view, which relies on each
		// indicator having been built by getinddic from the tab_item layout.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// tabHost获取TabWidget里面的子布局
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.foot_name);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColorStateList(R.color.foot_textcolor_selected));
			} else {
				tv.setTextColor(this.getResources().getColorStateList(R.color.foot_textcolor_uncheck));
			}
		}
	}

	// 重绘内容
	private View getinddic(String string, Drawable drawable) {
		// 创建一个view
		View view = View.inflate(MainActivity.this, R.layout.tab_item, null);
		// Both the icon and the label come from tab_item; updateTab later finds the label again by
		// the same foot_name id.
		ImageView iv = (ImageView) view.findViewById(R.id.tab_img);
		TextView tv = (TextView) view.findViewById(R.id.foot_name);
		iv.setBackgroundDrawable(drawable);
		tv.setText(string);
		return view;// 设置相应的图片及文字
	}

	/**
	 * 捕捉back按钮,连续按两次退出
	 */
	private long exitTime = 0;

	/**
	 * exitTime holds the time of the last back press that showed the toast, so two presses within
	 * 2000 ms exit: a press at 10000 ms (exitTime 0) shows the toast and stores 10000, a press at
	 * 11500 finishes and exits, but one at 12500 only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ("".equals(id)) {
				tabHost.setCurrentTab(0);
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 环信通信监听
	 */
	public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			// The listener callback is handed to the UI thread before it starts activities or
			// finishes this one.
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (error == EMError.USER_REMOVED) {
						// 帐号已经被移除，不做处理
					} else if (error == EMError.CONNECTION_CONFLICT) {
						// 帐号在其他设备登陆
						StaticData.isConflict = true;
						// On a login conflict the flag is set first, then every managed activity
						// is removed before the login screen is opened and this activity is
						// finished.
						APPCont.getInstance().getActivityManager().popAllActivity();
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		// 处理返回动画
		super.onPause();
		// After applying the animations, clear() resets both ids so the transition is used only
		// once.
		if (in != 0 && out != 0) {
			overridePendingTransition(in, out);
			clear();
		}

	}

	/**
	 * 在onDestory()中把自己从管理类中删除；
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registrations so the chat SDK and the activity manager no longer
		// hold this destroyed activity.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
