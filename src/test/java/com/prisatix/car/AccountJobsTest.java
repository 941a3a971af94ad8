/*
 * Robolectric tests that walk through the account screens as a user would, using Host to start
 * activities, type, click and read toasts. Server is used to read sent SMS codes, call endpoints
 * directly, and approve pending reviews. Most tests launch the app afresh and keep the main
 * activity in main. Each test checks both what the screens show and what the server holds
 * afterwards. The private helpers at the end chain the usual navigation so that a test reaches its
 * screen in one call.
 */
package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** First launch, log in, register, reset password, profile and addresses, real-name verification, support. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The launched main activity. The launch helpers and the first-launch test set it, and
	 * usedCars reads it to reach the home tab.
	 */
	private MainActivity main;

	// ---- 1. first launch

	/** A first run shows the three-page guide and records the run; the next start waits out the 2 s splash. */
	@Test
	public void firstLaunchShowsGuideThenSplash() throws Exception {
		Host.server();
		Navigation guide = Host.start(Navigation.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last guide page and drags past its end. That overscroll is what is expected
		// to leave the guide for the main screen.
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-100);
		pager.endFakeDrag();
		Host.settle();
		main = Host.next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		// Each tab tag paired with the label its indicator must show.
		String[][] tabs = { { "tab1", "首页" }, { "tab2", "车型" }, { "tab3", "购物车" }, { "tab4", "我的" } };
		for (String[] tab : tabs) {
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab[0])).getIndicatorAsView();
			assertEquals(tab[1], Host.text(indicator, R.id.foot_name));
		}

		// A second start finds the first run recorded, so the pager gets no adapter and the splash
		// path runs.
		Navigation splash = Host.start(Navigation.class);
		assertNull(((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter());
		// After 1.5 s nothing has started. After a further 0.6 s the main activity has, so the
		// splash ends between 1.5 and 2.1 s.
		Host.pass(1500);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		Host.pass(600);
		Host.next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	/** ver_and rounding to the versionCode (1) offers nothing; rounding above it offers the store. */
	@Test
	public void versionCheckOffersUpdateOnlyAboveVersionCode() throws Exception {
		// The finally block sets the version back to 1, so later launches see no update dialog.
		try {
			// 1.4 rounds to 1, which equals the versionCode, so no dialog appears. 1.5 rounds to
			// 2, so the dialog does appear.
			Host.operator("/operator/version?ver_and=1.4");
			Host.launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			Host.operator("/operator/version?ver_and=1.5");
			main = Host.launch();
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(update.isShowing());
			assertEquals("发现新版本", shadowOf(update).getTitle().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle();
			Intent store = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The positive button opens a view intent whose address ends with the app's package
			// name.
			assertTrue(store.getDataString().endsWith("pkgname=com.prisatix.yichekecar"));
		} finally {
			Host.operator("/operator/version?ver_and=1");
		}
	}

	// ---- 2. log in

	@Test
	public void loginSignsInChatThenServer() throws Exception {
		String phone = Host.member();
		FourAcitivty me = loggedIn(phone);

		// Logging in leaves the member id and name in StaticData, stores the user and password in
		// the account preferences, and signs the chat helper in under the phone number.
		assertFalse(StaticData.memberid.isEmpty());
		assertEquals(phone, StaticData.loginusername);
		SharedPreferences account = me.getSharedPreferences("account", Context.MODE_PRIVATE);
		assertEquals(phone, account.getString("user", ""));
		assertEquals(Host.PWD, account.getString("pwd", ""));
		// The application's helper must be the very instance that the chat helper hands out.
		assertSame(APPCont.hxSDKHelper, HXSDKHelper.getInstance());
		assertEquals(phone, HXSDKHelper.getInstance().getHXId());
		assertEquals("新用户", Host.text(me, R.id.nickname));
	}

	/** The code's own messages send nothing (not even the chat sign-in); a wrong password shows the server's. */
	@Test
	public void loginRefusesBadInput() throws Exception {
		String phone = Host.member();
		FourAcitivty me = me();
		Host.click(me, R.id.opinion);
		LoginActivity login = Host.next(me, LoginActivity.class);
		// Each case gives the phone, the password and the expected toast. None of them may reach
		// the chat sign-in, so its id stays null.
		String[][] cases = { { "", Host.PWD, "请输入手机账号" }, { "12345", Host.PWD, "手机号码格式不正确" }, { phone, "", "请输入密码" } };
		for (String[] c : cases) {
			Host.signIn(login, c[0], c[1]);
			assertEquals(c[2], Host.toast());
			assertNull(HXSDKHelper.getInstance().getHXId());
		}

		// The phone from the last case is still typed, so only the password changes here.
		Host.type(login, R.id.password, "wrong1");
		Host.click(login, R.id.login_button);
		assertEquals("用户名或密码错误", Host.toast());
		// A refused log-in sets no member id and keeps the login screen open.
		assertEquals("", StaticData.memberid);
		assertFalse(login.isFinishing());
	}

	// ---- 3. register

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		String phone = Host.phone();
		LoginActivity login = loginScreen();
		RegisteredActitvity reg = register(login, phone);
		// Server.sms reads the code that was sent to the phone, so the test types the real one.
		Host.type(reg, R.id.validation, Server.sms(phone));
		Host.click(reg, R.id.agreement);
		AgreeMentActivity agreement = Host.next(reg, AgreeMentActivity.class);
		Host.click(agreement, R.id.agree);
		// Agreeing on the agreement screen ticks the checkbox back on the register screen.
		Host.returnTo(reg, agreement);
		assertTrue(((CheckBox) reg.findViewById(R.id.isagreement)).isChecked());
		Host.click(reg, R.id.complete);
		assertEquals("注册成功", Host.toast());
		assertTrue(reg.isFinishing());

		// The new account works at once: signing in closes the login screen.
		Host.signIn(login, phone, Host.PWD);
		Host.waitFor(() -> login.isFinishing());
		assertEquals(phone, StaticData.loginusername);
	}

	@Test
	public void registerChecksCodePhoneAndPasswords() throws Exception {
		String phone = Host.phone();
		LoginActivity login = loginScreen();
		Host.click(login, R.id.apply_account);
		RegisteredActitvity reg = Host.next(login, RegisteredActitvity.class);
		Host.type(reg, R.id.username, phone);
		Host.type(reg, R.id.validation, "0000");
		Host.type(reg, R.id.password, Host.PWD);
		Host.type(reg, R.id.repeatpwd, Host.PWD);
		// Completing before any code was requested is refused, even with every field filled.
		Host.click(reg, R.id.complete);
		assertEquals("请先获取验证码", Host.toast());

		Host.click(reg, R.id.sendsms);
		String code = Server.sms(phone);
		// Picks a code that can never equal the one sent: 1111 when the sent code is 0000, and
		// 0000 otherwise.
		Host.type(reg, R.id.validation, code.equals("0000") ? "1111" : "0000");
		Host.click(reg, R.id.complete);
		assertEquals("验证码错误", Host.toast());
		// Each step fixes the previous error and meets the next check in order: the code, then
		// equal passwords, then the agreement, then a phone that matches the one the code went to.
		Host.type(reg, R.id.validation, code);
		Host.type(reg, R.id.repeatpwd, Host.PWD + "x");
		Host.click(reg, R.id.complete);
		assertEquals("密码需一致", Host.toast());
		Host.type(reg, R.id.repeatpwd, Host.PWD);
		Host.click(reg, R.id.complete);
		assertEquals("请选择用户协议", Host.toast());
		// Changing the phone after the code was sent is refused, even though everything else is
		// valid.
		Host.type(reg, R.id.username, Host.phone());
		Host.click(reg, R.id.complete);
		assertEquals("验证手机号码不一致", Host.toast());
		assertFalse(reg.isFinishing());
		// The server still refuses a log-in for this phone (res 0), so no attempt created the
		// account.
		assertEquals("0", Server.json(Host.operator("/json/member/login.aspx?loginname=" + phone + "&loginpwd=" + Host.PWD), "res"));
	}

	// ---- 4. reset a forgotten password

	@Test
	public void resetPasswordThenOnlyTheNewOneWorks() throws Exception {
		String phone = Host.phone();
		// Makes the phone a member with the password old111 before the reset.
		Host.member(phone, "old111");
		LoginActivity login = loginScreen();
		PasswordBack back = passwordBack(login, phone);
		Host.type(back, R.id.validation, Server.sms(phone));
		Host.type(back, R.id.password, "new222");
		Host.type(back, R.id.repeatpwd, "new222");
		Host.click(back, R.id.complete);
		assertEquals("密码修改成功", Host.toast());
		assertTrue(back.isFinishing());

		// After the reset the old password is refused and the new one logs in.
		Host.signIn(login, phone, "old111");
		assertEquals("用户名或密码错误", Host.toast());
		Host.signIn(login, phone, "new222");
		Host.waitFor(() -> login.isFinishing());
		assertEquals(phone, StaticData.loginusername);
	}

	/** A wrong code or unequal passwords stop on the screen; a phone never registered gets the server's refusal. */
	@Test
	public void resetPasswordChecks() throws Exception {
		String phone = Host.phone();
		LoginActivity login = loginScreen();
		PasswordBack back = passwordBack(login, phone);
		String code = Server.sms(phone);
		// As in the register test, this is a code that cannot match the one sent: 0001 when the
		// sent code is 0000.
		Host.type(back, R.id.validation, code.equals("0000") ? "0001" : "0000");
		Host.type(back, R.id.password, "new222");
		Host.type(back, R.id.repeatpwd, "new222");
		Host.click(back, R.id.complete);
		assertEquals("验证码错误", Host.toast());
		Host.type(back, R.id.validation, code);
		Host.type(back, R.id.repeatpwd, "new223");
		Host.click(back, R.id.complete);
		assertEquals("密码需一致", Host.toast());
		Host.type(back, R.id.repeatpwd, "new222");
		Host.click(back, R.id.complete);
		// The code and the passwords pass the screen's checks. The phone was never made a member,
		// so the server refuses it.
		assertEquals("该手机号未注册", Host.toast());
		assertFalse(back.isFinishing());
	}

	// ---- 5. profile

	@Test
	public void profileNicknameAvatarAndCounters() throws Exception {
		String phone = Host.member();
		// A second member's shop, collected by the first member directly on the server, so the Me
		// tab's shop counter reads 1.
		String shop = Server.shop(Host.member());
		String id = Server.memberid(phone);
		Server.call("/json/member/collection/add.aspx", "memberid", id, "type", "1", "toid", shop);

		FourAcitivty me = loggedIn(phone);
		assertEquals("1", Host.text(me, R.id.collshopcount));
		Host.click(me, R.id.personal_button);
		PersonalInformation info = Host.next(me, PersonalInformation.class);
		// The profile screen and the Me tab show different default nicknames for a new member.
		assertEquals("汽车新用户", Host.text(info, R.id.nickname));
		assertEquals(phone, Host.text(info, R.id.mobile));

		Host.click(info, R.id.modifyname);
		ModifyName modify = Host.next(info, ModifyName.class);
		Host.type(modify, R.id.input_ed, "Driver" + phone);
		Host.click(modify, R.id.save);
		assertTrue(modify.isFinishing());
		Host.returnTo(info, modify);
		assertEquals("Driver" + phone, Host.text(info, R.id.nickname));
		// The new nickname is also cached in the hx_profile preferences under the phone number.
		assertEquals("Driver" + phone, me.getSharedPreferences("hx_profile", Context.MODE_PRIVATE).getString(phone, null));

		// the avatar: a gallery picture, cropped (the crop writes where it is told), uploaded as face
		Host.click(info, R.id.face);
		Host.crop(info);
		assertTrue(Server.call("/json/member/info/detail.aspx", "memberid", id).getString("face").startsWith("/upload/"));

		Host.returnTo(me, info);
		assertEquals("Driver" + phone, Host.text(me, R.id.nickname));
		// the uploaded 120 px picture, not the 48 px default head
		assertEquals(120, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.face)).getDrawable()).getBitmap().getWidth());
	}

	// ---- 6. addresses

	@Test
	public void addressesAddEditDefaultDelete() throws Exception {
		ShippingAddress list = addresses();
		addAddress(list, "Home", "深圳市", "南山区");
		addAddress(list, "Office", "广州市", "天河区");
		// Each address row shows the province, city, district and street joined without spaces.
		assertTrue(Host.screen(row(list, "Home")).contains("广东省深圳市南山区Road 1"));
		assertTrue(Host.screen(row(list, "Office")).contains("广东省广州市天河区Road 1"));

		// Editing opens the same form, titled for modification and prefilled with the chosen area.
		Host.click(row(list, "Office"), R.id.updata);
		AddAddressActivity edit = Host.next(list, AddAddressActivity.class);
		assertEquals("修改收货地址", Host.text(edit, R.id.title));
		assertEquals("广东省广州市天河区", Host.text(edit, R.id.city_button));
		Host.type(edit, R.id.name, "Work");
		Host.click(edit, R.id.save_button);
		Host.returnTo(list, edit);
		// Renaming replaces the row, and no row is left under the old name.
		assertNull(row(list, "Office"));
		assertTrue(Host.screen(row(list, "Work")).contains("广东省广州市天河区Road 1"));

		// Ticking one row's default unticks the other row, and the server's isdefault follows.
		// Ticking it again clears it.
		Host.click(row(list, "Work"), R.id.isdefault);
		assertTrue(((CheckBox) row(list, "Work").findViewById(R.id.isdefault)).isChecked());
		assertFalse(((CheckBox) row(list, "Home").findViewById(R.id.isdefault)).isChecked());
		assertEquals("true", stored("Work").getString("isdefault"));
		Host.click(row(list, "Work"), R.id.isdefault);
		assertFalse(((CheckBox) row(list, "Work").findViewById(R.id.isdefault)).isChecked());
		assertEquals("false", stored("Work").getString("isdefault"));

		// Deleting removes both the row and the stored address, leaving one address.
		Host.click(row(list, "Home"), R.id.delete);
		assertNull(row(list, "Home"));
		assertNull(stored("Home"));
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void addressFormAsksForFieldsThenArea() throws Exception {
		ShippingAddress list = addresses();
		Host.click(list, R.id.addaddress);
		AddAddressActivity add = Host.next(list, AddAddressActivity.class);
		Host.type(add, R.id.name, "Home");
		Host.type(add, R.id.phone, "13800000000");
		Host.type(add, R.id.zipcode, "518000");
		// With the street empty, the form asks for all fields. Once the street is filled, it asks
		// for the area, which was never picked.
		Host.click(add, R.id.save_button);
		assertEquals("请将信息填写完整", Host.toast());
		Host.type(add, R.id.detailedaddress, "Road 1");
		Host.click(add, R.id.save_button);
		assertEquals("请选择所在区域", Host.toast());
		assertFalse(add.isFinishing());
	}

	// ---- 7. real-name verification

	@Test
	public void realNameGateVerifyThenPublish() throws Exception {
		// A fresh member is not yet verified, so publishing leads to the verification form.
		loggedIn(Host.member());
		UsedCarHomeAty used = usedCars();
		Host.click(used, R.id.tv_release);
		RealNameAuthentication form = Host.next(used, RealNameAuthentication.class);
		Host.type(form, R.id.realname, "张三");
		Host.type(form, R.id.Idcard, "110101199001011234");
		Host.click(form, R.id.female);
		Host.photo(form, R.id.IdcardPic);
		Host.photo(form, R.id.abust);
		// The submission waits for review: the app moves to the waiting screen, and the server
		// lists it as pending with the chosen gender and both uploaded photos.
		Host.click(form, R.id.submit_button);
		assertEquals("提交成功，请等待审核", Host.toast());
		Host.next(form, WaitAvoidAuditing.class);
		assertTrue(form.isFinishing());
		JSONObject pending = Server.pending("authentic", "id", StaticData.memberid);
		assertEquals("女", pending.getString("gender"));
		assertTrue(pending.getString("idfront").startsWith("/upload/"));
		assertTrue(pending.getString("halfimg").startsWith("/upload/"));

		// under review the gate shows the waiting screen; once approved it opens the publish form
		Host.click(used, R.id.tv_release);
		Host.next(used, WaitAvoidAuditing.class);
		// Approving the review on the server changes where the same button leads.
		Server.approve("authentic", StaticData.memberid, true);
		Host.click(used, R.id.tv_release);
		Host.next(used, ReleaseUsendCar.class);
	}

	/** The form names the first missing part: name, ID number, half-body photo, ID photo; nothing is sent. */
	@Test
	public void realNameFormAsksForEachPart() throws Exception {
		loggedIn(Host.member());
		UsedCarHomeAty used = usedCars();
		Host.click(used, R.id.tv_release);
		RealNameAuthentication form = Host.next(used, RealNameAuthentication.class);
		// Each submit names the first missing part. The test supplies the parts one at a time in
		// that order, the half-body photo before the ID photo.
		Host.click(form, R.id.submit_button);
		assertEquals("请填写姓名", Host.toast());
		Host.type(form, R.id.realname, "张三");
		Host.click(form, R.id.submit_button);
		assertEquals("请填写身份证号码", Host.toast());
		Host.type(form, R.id.Idcard, "110101199001011234");
		Host.click(form, R.id.submit_button);
		assertEquals("请选择半身照", Host.toast());
		Host.photo(form, R.id.abust);
		Host.click(form, R.id.submit_button);
		assertEquals("请选择身份证照", Host.toast());
		assertFalse(form.isFinishing());
		// isauthentic stays 0, since no submission reached the server.
		assertEquals("0", Server.call("/json/member/info/getauthentic.aspx", "memberid", StaticData.memberid).getString("isauthentic"));
	}

	// ---- 8. support

	@Test
	public void feedbackServiceCallAboutAndLogout() throws Exception {
		FourAcitivty me = loggedIn(Host.member());
		Host.click(me, R.id.opinion);
		MyOpinion opinion = Host.next(me, MyOpinion.class);
		// An empty feedback is refused. A filled one is accepted and closes the screen.
		Host.click(opinion, R.id.submit_button);
		assertEquals("填写反馈的内容", Host.toast());
		Host.type(opinion, R.id.conts, "More car washes, please");
		Host.click(opinion, R.id.submit_button);
		assertEquals("感谢您的反馈", Host.toast());
		assertTrue(opinion.isFinishing());

		// The service button opens the dialer with the number filled in and does not place the
		// call.
		Host.click(me, R.id.customerservices_button);
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		Host.click(me, R.id.setting_button);
		SettingsActivity settings = Host.next(me, SettingsActivity.class);
		Host.click(settings, R.id.aboutus);
		AboutUs about = Host.next(settings, AboutUs.class);
		assertEquals("400-800-1234", Host.text(about, R.id.phone_number));
		Host.click(about, R.id.call);
		assertEquals("tel:400-800-1234", shadowOf(about).getNextStartedActivity().getDataString());

		// Logging out clears the member id and the chat password and closes settings.
		Host.click(settings, R.id.logout);
		assertEquals("已退出登录", Host.toast());
		assertTrue(settings.isFinishing());
		assertEquals("", StaticData.memberid);
		assertNull(HXSDKHelper.getInstance().getPassword());
		Host.returnTo(me, settings);
		// After logging out, the Me tab looks like a freshly started one, and member buttons lead
		// to the log-in screen again.
		assertEquals(Host.screen(Host.start(FourAcitivty.class)), Host.screen(me));
		Host.click(me, R.id.opinion);
		Host.next(me, LoginActivity.class);
	}

	// ---- helpers

	private FourAcitivty me() throws Exception {
		// Launches again and keeps the new main activity for the later helpers.
		main = Host.launch();
		return Host.tab(main, "tab4", FourAcitivty.class);
	}

	/** The Me tab, logged in as the registered member through a member-only button. */
	private FourAcitivty loggedIn(String phone) throws Exception {
		// Also sets main, so usedCars works after this call.
		return Host.me(main = Host.launch(), R.id.personal_button, phone);
	}

	/**
	 * Reaches the log-in screen through a member-only button while logged out.
	 */
	private LoginActivity loginScreen() throws Exception {
		FourAcitivty me = me();
		Host.click(me, R.id.personal_button);
		return Host.next(me, LoginActivity.class);
	}

	/** The register screen with the phone and the code sent, passwords typed. */
	private static RegisteredActitvity register(LoginActivity login, String phone) throws Exception {
		Host.click(login, R.id.apply_account);
		RegisteredActitvity reg = Host.next(login, RegisteredActitvity.class);
		Host.type(reg, R.id.username, phone);
		// The code is requested before the passwords are typed. Callers read it with Server.sms
		// and type it themselves.
		Host.click(reg, R.id.sendsms);
		Host.type(reg, R.id.password, Host.PWD);
		Host.type(reg, R.id.repeatpwd, Host.PWD);
		return reg;
	}

	/** The forgotten-password screen with the phone and the code sent. */
	private static PasswordBack passwordBack(LoginActivity login, String phone) throws Exception {
		Host.click(login, R.id.backpasswdord);
		PasswordBack back = Host.next(login, PasswordBack.class);
		Host.type(back, R.id.username, phone);
		Host.click(back, R.id.sendsms);
		return back;
	}

	/** The home tab's used-car icon (the fifth). */
	private UsedCarHomeAty usedCars() throws Exception {
		return Host.icon(Host.tab(main, "tab1", OneActivity.class), 4, UsedCarHomeAty.class);
	}

	/** Me tab → profile → the address list, logged in as a new member. */
	private ShippingAddress addresses() throws Exception {
		FourAcitivty me = loggedIn(Host.member());
		Host.click(me, R.id.personal_button);
		PersonalInformation info = Host.next(me, PersonalInformation.class);
		Host.click(info, R.id.address_button);
		return Host.next(info, ShippingAddress.class);
	}

	/** Adds an address in Guangdong through the form and the three area screens. */
	private static void addAddress(ShippingAddress list, String name, String city, String district) throws Exception {
		Host.click(list, R.id.addaddress);
		AddAddressActivity add = Host.next(list, AddAddressActivity.class);
		Host.type(add, R.id.name, name);
		Host.type(add, R.id.phone, "13800000000");
		Host.type(add, R.id.zipcode, "518000");
		Host.type(add, R.id.detailedaddress, "Road 1");
		Host.click(add, R.id.city_button);
		// Province, city and district each come from a grid screen. Picking the district closes
		// all three, and the form shows the joined area once it is resumed.
		SwitchCity provinces = Host.next(add, SwitchCity.class);
		Host.pick(provinces, R.id.mygridview, "广东省");
		CityActivity cities = Host.next(provinces, CityActivity.class);
		Host.pick(cities, R.id.mygridview, city);
		DistrictActivity districts = Host.next(cities, DistrictActivity.class);
		Host.pick(districts, R.id.mygridview, district);
		assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
		Host.resume(add);
		assertEquals("广东省" + city + district, Host.text(add, R.id.city_button));
		Host.click(add, R.id.save_button);
		assertTrue(add.isFinishing());
		Host.returnTo(list, add);
	}

	/** The address list's row showing the name, or null. */
	private static View row(ShippingAddress list, String name) {
		return Host.row(Host.list(list, R.id.listview), name);
	}

	/** The member's address of the name as the replacement lists it, or null. */
	private static JSONObject stored(String name) throws Exception {
		// Reads the current member's list from the server, and the first address with exactly this
		// name is the one returned.
		JSONArray all = Server.call("/json/member/receiver/list.aspx", "memberid", StaticData.memberid).getJSONArray("elements");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("name").equals(name)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
