/*
 * Logs the user in on two services in turn: first the Easemob chat server with the typed phone
 * number and password, then, only after that succeeds, a POST to the app's member login endpoint.
 * The JSON reply is parsed into InfoEntity. When res is non-zero, member and shop flags are copied
 * into StaticData's static fields, the account and password are stored in the "account"
 * preferences (which prefill the fields on the next launch), and the nickname and avatar are
 * stored in preferences named after the login. After 500 ms the screen either opens MainActivity
 * or returns result 10000 to its caller, depending on StaticData.isConflict.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.utils.isMobile;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {

	@ViewInject(R.id.username)
	private EditText username = null;

	@ViewInject(R.id.password)
	private EditText password = null;

	private String uservalue;
	private String pwdvalue;

	/**
	 * Built once when the field is initialised, from StaticData.SERVER_ADDRESS at that moment.
	 */
	private String url = StaticData.SERVER_ADDRESS + "/json/member/login.aspx";

	/**
	 * Created in initview on the main thread and used only to delay the runnable that closes this
	 * screen after a successful login.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ============================初始化环信聊天SDK===========================
		EMChat.getInstance().init(getApplicationContext());
		EMChat.getInstance().setDebugMode(true);// 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
		// ============================初始化环信聊天SDK===========================
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginactivity);
		// Must follow setContentView: the @ViewInject fields username and password are looked up
		// in the inflated layout, and initview would dereference null without it.
		ViewUtils.inject(this);
		// 沉浸式状态栏
		SetState.setTranslucentStatus(this);
		// 将此Activity，添加到Application集中管理类
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {

		mHandler = new Handler();

		Drawable userdrawable = this.getResources().getDrawable(
				R.drawable.ic_phone);
		// 必须设置图片大小，否则不显示
		userdrawable.setBounds(0, 0, ScreenSize.dip2px(this, 18),
				ScreenSize.dip2px(this, 18));
		username.setCompoundDrawables(userdrawable, null, null, null);

		Drawable pwddrawable = this.getResources().getDrawable(
				R.drawable.ic_login_password);
		// 必须设置图片大小，否则不显示
		pwddrawable.setBounds(0, 0, ScreenSize.dip2px(this, 18),
				ScreenSize.dip2px(this, 18));
		password.setCompoundDrawables(pwddrawable, null, null, null);

		// Runs last, so the icons are already set when saved credentials are written into the
		// fields.
		GetSharedPreferences();
	}

	/**
	 * 获取SharedPreferences存储的帐号，密码
	 */
	private void GetSharedPreferences() {
		SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
		uservalue = pref.getString("user", "");
		pwdvalue = pref.getString("pwd", "");

		// Both fields are filled only when a saved user exists; with an empty saved user, any
		// saved password is not shown.
		if (!"".equals(uservalue)) {
			username.setText(uservalue);
			password.setText(pwdvalue);
		}
	}

	/**
	 * 判断输入是否正确并发送请求
	 */
	private void HttpLogin() {
		// Entry point from the login button: validation and then chat login. The HTTP request is
		// the overload taking RequestParams, called only from the chat login's success callback.
		if (IsInputCorrect()) {
			LogHuanXin(uservalue, pwdvalue);
		}
	}

	/**
	 * 判断输入是否正确
	 */
	private boolean IsInputCorrect() {
		// Stored in fields rather than locals because the chat success callback, SaveAccount and
		// StaticData.loginusername later read these same values.
		uservalue = username.getText().toString();
		pwdvalue = password.getText().toString();

		// Checks run in order and only the first failure is shown; for example, an empty number
		// yields only "请输入手机账号", even if the password is also empty.
		if ("".equals(uservalue)) {
			Toast.makeText(this, "请输入手机账号", Toast.LENGTH_LONG).show();
		} else if (!isMobile.isMobileNO(uservalue)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		} else if ("".equals(pwdvalue)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 发送一般http请求
	 */
	private void HttpLogin(RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Closes the progress dialog opened in LogHuanXin before the chat login
						// began.
						StaticData.DissDialog();
						Toast.makeText(LoginActivity.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("登录请求", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// The body is read as an InfoEntity JSON object carrying res, msg, member
						// and shop fields.
						InfoEntity entity = gson.fromJson(arg0.result,
								InfoEntity.class);
						LoginOperation(entity);
					}
				});
	}

	/**
	 * 登录成功后的操作
	 */
	private void LoginOperation(InfoEntity entity) {
		int res = entity.getRes();
		// res 0 means the server refused; its msg is shown and the user stays on this screen. Any
		// other value is treated as success.
		if (res == 0) {
			Toast.makeText(this, entity.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
					.asyncGetCurrentUserInfo();
			// These static fields are how other screens learn the logged-in member and shop state.
			StaticData.memberid=entity.getMemberid();
			StaticData.shopid=entity.getShopid();
			StaticData.isshopid=entity.isIsshop();
			StaticData.loginusername = uservalue;
			StaticData.isauthentic=entity.getIsauthentic();
			StaticData.shopisexamine=entity.isShopisexamine();
			StaticData.shopisdel=entity.isShopisdel();
			// Saved before the close is scheduled, so the prefill in GetSharedPreferences sees
			// this account next time.
			SaveAccount();

			// Closing waits 500 ms.
			mHandler.postDelayed(runnable, 500);
			
			//保存个人信息
			SavePersonalData(entity.getNickname(), entity.getFace(),uservalue);	
		}
	}

	/**
	 * isConflict is cleared in both branches, so one login consumes the flag. When set, the screen
	 * replaces itself with MainActivity; otherwise it returns result code 10000 to whoever started
	 * it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (StaticData.isConflict) {
				StaticData.isConflict = false;
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}else {
				StaticData.isConflict = false;
				LoginActivity.this.setResult(10000);
				finish();
			}
		}
	};

	/**
	 * 保存帐号，密码
	 */
	private void SaveAccount() {
		SharedPreferences mySharedPreferences = getSharedPreferences("account",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("user", uservalue);
		editor.putString("pwd", pwdvalue);
		editor.commit();
	}

	/**
	 * 保存个人信息
	 */
	private void SavePersonalData(String nickname, String face,String userlogin) {
		// 获取个人信息，并保存在本地
		SharedPreferences pref = getSharedPreferences(userlogin, Activity.MODE_PRIVATE);
		// Each account gets its own preferences file named after its login, so several accounts on
		// one device keep separate name and logo values.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("name", nickname);
		edit.putString("logo", face);
		edit.commit();
	}

	@OnClick({ R.id.login_button, R.id.backpasswdord, R.id.apply_account,
			R.id.goback })
	private void OnClicks(View v) {
		// Shared by both navigation branches; the login and back branches leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_button:
			HttpLogin();
			break;
		case R.id.backpasswdord:// 忘记密码
			intent.setClass(this, PasswordBack.class);
			startActivity(intent);
			break;
		case R.id.goback:
			finish();
			break;
		case R.id.apply_account:// 立即申请
			intent.setClass(this, RegisteredActitvity.class);
			startActivity(intent);
			break;
		}
	}

	private void LogHuanXin(final String userName, final String hx_pwd) {
		// The dialog stays up across both requests and is dismissed in onError, or in the HTTP
		// request's failure or success callback.
		StaticData.ShowDialog(this, "正在登录中");
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userName, hx_pwd,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// The rest of the login is posted to the main thread because it touches
						// resources, toasts and the dialog.
						runOnUiThread(new Runnable() {
							public void run() {
								// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								// 登陆成功，保存用户名密码
								initializeContacts();
								Log.d("main", "登陆聊天服务器成功！");
								APPCont.getInstance().setUserName(userName);
								APPCont.getInstance().setPassword(hx_pwd);
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("loginname",
										uservalue);
								params.addQueryStringParameter("loginpwd",
										pwdvalue);
								// When StaticData.clientid is null or empty, the fixed value "455"
								// is sent instead.
								params.addQueryStringParameter( "clientid",
										TextUtils.isEmpty(StaticData.clientid) ? "455" : StaticData.clientid);
								params.addQueryStringParameter( "type",
										"android");
								// The member login is only ever sent from here, so a chat login
								// failure means no HTTP request is made.
								HttpLogin(params);
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						Log.d("main", "登陆聊天服务器失败！message");
						runOnUiThread(new Runnable() {
							public void run() {
								// On chat failure the dialog is closed and the SDK's message is
								// appended to the localized failure text; no HTTP login happens.
								StaticData.DissDialog();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
	}

	/**
	 * 登陆成功后，初始化用户列表
	 */
	private void initializeContacts() {
		// Seeds three fixed entries, keyed and named item_new_friends, item_groups and
		// item_robots, with localized nicknames. They go first into the in-memory contact list and
		// then into the database.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so a caller never receives 10000 from a back press.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the pushActivity in onCreate, so the activity manager drops this screen when
		// it is destroyed.
		super.onDestroy();
		// 当Activity销毁的时候，将此Activity从集中管理类中移除
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
