package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My cars (garage), used cars: browse, publish, manage. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
	/** My cars: logged out the tab asks for login; then add two cars, edit one, move the default, delete one. */
	@Test
	public void myCars() throws Exception {
		String phone = Host.member();
		MainActivity main = Host.launch();
		TwoAcitvity two = Host.tab(main, "tab2", TwoAcitvity.class);
		Host.click(two, R.id.add_car);
		Host.login(two, phone);

		addCar(two, "大众", "朗逸", "1.6");
		addCar(two, "丰田", "卡罗拉", "1.8");
		ListView list = (ListView) two.findViewById(R.id.listview);
		assertTrue(Host.screen(two).contains("大众-朗逸\n1.6L 2016-05\n"));

		editCar(two, "大众-朗逸", "2.0");
		assertTrue(Host.screen(two).contains("大众-朗逸\n2.0L 2016-05\n"));
		assertTrue(isDefault(list, "大众-朗逸"));
		assertFalse(isDefault(list, "丰田-卡罗拉"));
		// another car made the default: the first is no longer
		editCar(two, "丰田-卡罗拉", "1.8");
		assertTrue(isDefault(list, "丰田-卡罗拉"));
		assertFalse(isDefault(list, "大众-朗逸"));

		Host.row(list, "大众-朗逸").findViewById(R.id.delect_bt).performClick();
		Host.settle();
		assertFalse(Host.screen(two).contains("大众-朗逸"));
		// gone on the server too: the tab started again lists only the other car
		String shown = Host.screen(Host.tab(main, "tab2", TwoAcitvity.class));
		assertFalse(shown.contains("大众-朗逸"));
		assertTrue(shown.contains("丰田-卡罗拉"));
	}

	/** The car form asks for a brand before the model, and saves nothing while a field is empty. */
	@Test
	public void carFormRules() throws Exception {
		String phone = Host.member();
		MainActivity main = Host.launch();
		TwoAcitvity two = Host.tab(main, "tab2", TwoAcitvity.class);
		Host.click(two, R.id.add_car);
		Host.login(two, phone);
		Host.click(two, R.id.add_car);
		MotorcycleType type = Host.next(two, MotorcycleType.class);
		Host.click(type, R.id.models_select);
		assertEquals("请先选择品牌", Host.toast());
		assertNull(shadowOf(type).getNextStartedActivity());

		Host.click(type, R.id.brand_select);
		BrandActivity brands = Host.next(type, BrandActivity.class);
		Host.pick(brands, R.id.listview, "丰田");
		Host.returnTo(type, brands);
		Host.click(type, R.id.save_button);
		assertEquals("请填写完整", Host.toast());
		assertFalse(type.isFinishing());

		// a model picked, then another brand: the model goes with the old brand, so the form is incomplete
		Host.click(type, R.id.models_select);
		ModelsActivity models = Host.next(type, ModelsActivity.class);
		Host.pick(models, R.id.gv, "卡罗拉");
		Host.returnTo(type, models);
		Host.click(type, R.id.brand_select);
		brands = Host.next(type, BrandActivity.class);
		Host.pick(brands, R.id.listview, "大众");
		Host.returnTo(type, brands);
		Host.type(type, R.id.displacement, "1.8");
		Host.type(type, R.id.ageimit, "10");
		Host.type(type, R.id.roadtime, "2016-05");
		Host.type(type, R.id.tire, "205/55R16");
		Host.click(type, R.id.save_button);
		assertEquals("请填写完整", Host.toast()); // not 大众-卡罗拉
		assertTrue(Host.operator("/json/carmodel/list.aspx?memberid=" + Server.memberid(phone)).contains("\"elements\":[]"));
	}

	/** Browse: home icon 4, city and search, the list, the details with photos, dialing and sharing. */
	@Test
	public void browseUsedCars() throws Exception {
		String phone = Host.member();
		String name = "浏览车" + phone;
		sell(phone, "name", name);
		sell(phone, "name", name, "address", "北京市朝阳区");
		MainActivity main = Host.launch();
		UsedCarHomeAty home = usedCarHome(main);
		assertTrue(Host.screen(home).contains("大众\n"));

		// the city (province, city, district) leaves out the car in 北京
		Host.click(home, R.id.ll_area);
		Host.pick(Host.popupList(), "广东省");
		Host.pick(Host.popupList(), "深圳市");
		Host.pick(Host.popupList(), "南山区");
		assertEquals("南山区", Host.text(home, R.id.tv_area));
		UsedCar list = search(home, name);
		ListView cars = Host.list(list, R.id.listview);
		assertEquals(1, cars.getCount() - cars.getHeaderViewsCount());
		Host.pick(cars, name);

		UsedCarDetails details = Host.next(list, UsedCarDetails.class);
		String shown = Host.screen(details);
		assertTrue(shown, shown.contains("朗逸 2016款1.6L自动\n6\n"));
		assertTrue(shown.contains("大众\n3.5万公里\n2016年3月\n广东省深圳市南山区科技园\n一手车\n张三(个人)  " + phone + "\n"));
		assertEquals("1/2", Host.text(details, R.id.pagerindicator));
		ViewPager pager = (ViewPager) details.findViewById(R.id.viewpager);
		pager.findViewWithTag(1).performClick();
		CarPicShuffling photos = Host.next(details, CarPicShuffling.class);
		assertEquals("2/2", Host.text(photos, R.id.pagerindicator));

		Host.click(details, R.id.call);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
		Host.click(details, R.id.ll_share);
		Host.popup().findViewById(R.id.qq).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Host.server()));
	}

	/** The list's filters (price, age, source, type, then brand), the brand grid, the empty search and paging. */
	@Test
	public void usedCarFilters() throws Exception {
		String phone = Host.member();
		sell(phone, "name", phone + "甲");
		sell(phone, "name", phone + "乙", "price", "20", "carage", "6", "source", "商家", "cateid", "302", "brandid", "313");
		MainActivity main = Host.launch();
		UsedCarHomeAty home = usedCarHome(main);
		((EditText) home.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容!", Host.toast());

		UsedCar list = search(home, phone);
		assertEquals("甲乙", shown(list, phone));
		filter(list, R.id.price_tx, "5-8万元");
		assertEquals("甲", shown(list, phone));
		filter(list, R.id.price_tx, "18-24万元");
		assertEquals("乙", shown(list, phone));
		filter(list, R.id.price_tx, "不限");
		filter(list, R.id.carage, "1-3年");
		assertEquals("甲", shown(list, phone));
		filter(list, R.id.carage, "5-8年");
		assertEquals("乙", shown(list, phone));
		filter(list, R.id.carage, "不限");
		filter(list, R.id.source, "商家");
		assertEquals("乙", shown(list, phone));
		filter(list, R.id.source, "不限");
		assertEquals("甲乙", shown(list, phone));

		// a brand only under a type
		Host.click(list, R.id.brand);
		assertEquals("请先选择车型!", Host.toast());
		filter(list, R.id.catename_button, "轿车");
		assertEquals("甲", shown(list, phone));
		filter(list, R.id.brand, "丰田");
		assertEquals("", shown(list, phone));
		filter(list, R.id.brand, "大众");
		assertEquals("甲", shown(list, phone));
		filter(list, R.id.catename_button, "SUV"); // another type drops the brand
		assertEquals("品牌", Host.text(list, R.id.brand_tx));
		assertEquals("乙", shown(list, phone));

		// the brand grid on the home screen lists that brand's cars
		GridView brands = (GridView) home.findViewById(R.id.mygridview);
		Host.pick(brands, "本田");
		UsedCar honda = Host.next(home, UsedCar.class);
		Host.pass(600);
		assertTrue(Host.screen(honda).contains(phone + "乙\n"));
		assertFalse(Host.screen(honda).contains(phone + "甲\n"));

		// paging: 30 a page, the next when the last row shows
		String many = "页" + phone;
		for (int i = 0; i < 31; i++) {
			sell(phone, "name", many + "-" + i);
		}
		ListView cars = Host.list(search(home, many), R.id.listview);
		assertEquals(30, cars.getCount() - 1);
		cars.setSelection(cars.getCount() - 1);
		Host.settle();
		assertEquals(31, cars.getCount() - 1);
	}

	/** Publish: the release entry asks for login, then the form with its pickers and photos sends the car. */
	@Test
	public void publishUsedCar() throws Exception {
		String phone = Server.verified();
		MainActivity main = Host.launch();
		UsedCarHomeAty home = usedCarHome(main);
		Host.click(home, R.id.tv_release);
		Host.loginFrom(home, phone);
		Host.click(home, R.id.tv_release);
		ReleaseUsendCar form = Host.next(home, ReleaseUsendCar.class);

		Host.click(form, R.id.notice);
		ReleaseNotes notes = Host.next(form, ReleaseNotes.class);
		Host.click(notes, R.id.ok);
		assertTrue(notes.isFinishing());

		String mileage = "4." + phone.substring(8);
		fill(form, phone, mileage);
		Host.click(form, R.id.seriesbutton);
		SeriesAndYear series = Host.next(form, SeriesAndYear.class);
		Host.pick(series, R.id.gridview, "朗逸");
		Host.pick(series, R.id.gridview, "2016款");
		Host.returnTo(form, series);
		assertEquals("朗逸 2016款", Host.text(form, R.id.seriesbutton));
		Host.click(form, R.id.checkbox);

		// three photos from the gallery, one looked at, one taken out again
		choosePhotos(form, 3);
		Host.click(form, R.id.selectionimages);
		PictureEditor editor = Host.next(form, PictureEditor.class);
		GridView grid = (GridView) editor.findViewById(R.id.gv);
		assertEquals(4, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ImageProcessing one = Host.next(editor, ImageProcessing.class);
		assertTrue(one.findViewById(R.id.img) != null);
		one.onBackPressed();
		Host.returnTo(editor, one);
		grid.getChildAt(2).findViewById(R.id.clear).performClick();
		Host.settle();
		Host.click(editor, R.id.complete);
		Host.returnTo(form, editor);
		assertEquals("您已选择2张图片", Host.text(form, R.id.picturenumber));

		Host.click(form, R.id.release);
		assertEquals("发布成功", Host.toast());
		assertTrue(form.isFinishing());

		// the car lists in the market and in my used cars, with its two photos
		String line = Host.text(form, R.id.carddate) + "-" + mileage + "万公里";
		Host.click(home, R.id.tv_buycar);
		UsedCar market = Host.next(home, UsedCar.class);
		Host.pass(600);
		assertTrue(Host.screen(market).contains("大众 白色 1.6L自动\n" + line + "\n"));
		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, R.id.usedcar);
		MyUsedCar mine = Host.next(me, MyUsedCar.class);
		ListView list = (ListView) mine.findViewById(R.id.listviews);
		Host.pick(list, line);
		UsedCarDetails details = Host.next(mine, UsedCarDetails.class);
		assertEquals("1/2", Host.text(details, R.id.pagerindicator));
		assertTrue(Host.screen(details).contains("李四(个人)  " + phone + "\n"));
	}

	/** The form's order of checks: each missing part shows its message and nothing is sent. */
	@Test
	public void publishRules() throws Exception {
		String phone = Server.verified();
		MainActivity main = Host.launch();
		UsedCarHomeAty home = usedCarHome(main);
		Host.click(home, R.id.tv_release);
		Host.loginFrom(home, phone);
		Host.click(home, R.id.tv_release);
		ReleaseUsendCar form = Host.next(home, ReleaseUsendCar.class);

		Host.click(form, R.id.release);
		assertEquals("请填写完整", Host.toast());
		Host.click(form, R.id.brand_button);
		assertEquals("请选择车型", Host.toast());
		Host.click(form, R.id.seriesbutton);
		assertEquals("先选择品牌", Host.toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		fill(form, phone, "3");
		Host.click(form, R.id.release);
		assertEquals("请选择图片", Host.toast());
		choosePhotos(form, 1);
		Host.click(form, R.id.release);
		assertEquals("是否同意用户协议", Host.toast());
		Host.click(form, R.id.checkbox);
		Host.click(form, R.id.release);
		assertEquals("请选择车型年份", Host.toast());
		assertFalse(form.isFinishing());
		assertTrue(Host.operator("/json/car/list.aspx?memberid=" + Server.memberid(phone)).contains("\"elements\":[]"));
	}

	/** The real-name gate on the list's publish button: login, unverified, pending, verified. */
	@Test
	public void publishGate() throws Exception {
		String phone = Host.member();
		MainActivity main = Host.launch();
		UsedCar list = search(usedCarHome(main), phone);
		Host.click(list, R.id.release);
		Host.loginFrom(list, phone);
		Host.click(list, R.id.release);
		Host.next(list, RealNameAuthentication.class);
		Server.realName(Server.memberid(phone));
		Host.click(list, R.id.release);
		Host.next(list, WaitAvoidAuditing.class);
		Server.approve("authentic", Server.memberid(phone), true);
		Host.click(list, R.id.release);
		Host.next(list, ReleaseUsendCar.class);
	}

	/** Manage: the Me tab asks for login, then my used cars; a swipe shows delete, and the car is gone from both lists. */
	@Test
	public void manageMyUsedCars() throws Exception {
		String phone = Host.member();
		sell(phone, "name", "我的车" + phone);
		sell(phone, "name", "留下" + phone);
		MainActivity main = Host.launch();
		FourAcitivty me = Host.me(main, R.id.usedcar, phone);
		Host.click(me, R.id.usedcar);
		MyUsedCar mine = Host.next(me, MyUsedCar.class);
		ListView list = (ListView) mine.findViewById(R.id.listviews);
		View row = Host.row(list, "我的车" + phone);
		Host.swipeLeft(row);
		View delete = row.findViewById(R.id.ll);
		assertEquals(-delete.getWidth(), ((ViewGroup) row.findViewById(R.id.swipe_item)).getChildAt(1).getLeft());
		delete.performClick();
		Host.settle();
		assertEquals("删除成功", Host.toast());
		assertFalse(Host.screen(mine).contains("我的车" + phone));
		assertTrue(Host.screen(mine).contains("留下" + phone));
		UsedCar market = search(usedCarHome(main), phone);
		assertFalse(Host.screen(market).contains("我的车" + phone));
		assertTrue(Host.screen(market).contains("留下" + phone));
	}

	// ---- steps

	/** The add flow: MotorcycleType, brand from BrandActivity, model from ModelsActivity, then save. */
	private static void addCar(TwoAcitvity two, String brand, String model, String displacement) throws Exception {
		Host.click(two, R.id.add_car);
		MotorcycleType type = Host.next(two, MotorcycleType.class);
		Host.click(type, R.id.brand_select);
		BrandActivity brands = Host.next(type, BrandActivity.class);
		Host.pick(brands, R.id.listview, brand);
		Host.returnTo(type, brands);
		Host.click(type, R.id.models_select);
		ModelsActivity models = Host.next(type, ModelsActivity.class);
		Host.pick(models, R.id.gv, model);
		Host.returnTo(type, models);
		Host.type(type, R.id.displacement, displacement);
		Host.type(type, R.id.ageimit, "10");
		Host.type(type, R.id.roadtime, "2016-05");
		Host.type(type, R.id.tire, "205/55R16");
		Host.click(type, R.id.save_button);
		assertEquals("添加成功", Host.toast());
		Host.returnTo(two, type);
	}

	/** Edits the car through its row's edit button: a new displacement, ticked as the default. */
	private static void editCar(TwoAcitvity two, String name, String displacement) throws Exception {
		ListView list = (ListView) two.findViewById(R.id.listview);
		Host.row(list, name).findViewById(R.id.updata_bt).performClick();
		MotorcycleType type = Host.next(two, MotorcycleType.class);
		assertEquals(name.substring(0, name.indexOf('-')), Host.text(type, R.id.brandname));
		Host.type(type, R.id.displacement, displacement);
		Host.click(type, R.id.cbox);
		Host.click(type, R.id.save_button);
		assertEquals("修改成功", Host.toast());
		Host.returnTo(two, type);
	}

	private static boolean isDefault(ListView list, String name) {
		return ((CheckBox) Host.row(list, name).findViewById(R.id.cbox)).isChecked();
	}

	/** OneActivity's used-car icon (the fifth). */
	private static UsedCarHomeAty usedCarHome(MainActivity main) throws Exception {
		return Host.icon(Host.tab(main, "tab1", OneActivity.class), 4, UsedCarHomeAty.class);
	}

	/** Searches from the used-car home; the list loads shortly after it opens. */
	private static UsedCar search(UsedCarHomeAty home, String text) throws Exception {
		Host.type(home, R.id.edt_search, text);
		((EditText) home.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		UsedCar list = Host.next(home, UsedCar.class);
		Host.pass(600);
		return list;
	}

	/** Which of the test's two cars (named prefix + 甲 or 乙) the list shows. */
	private static String shown(UsedCar list, String prefix) {
		String screen = Host.screen(Host.list(list, R.id.listview));
		return (screen.contains(prefix + "甲\n") ? "甲" : "") + (screen.contains(prefix + "乙\n") ? "乙" : "");
	}

	/** Opens a filter of the list and picks an entry; the list reloads after half a second. */
	private static void filter(UsedCar list, int tab, String entry) throws Exception {
		Host.click(list, tab);
		Host.pick(Host.popupList(), entry);
		Host.pass(600);
	}

	/** Fills the form but for the series, the photos and the agreement. */
	private static void fill(ReleaseUsendCar form, String phone, String mileage) throws Exception {
		Host.click(form, R.id.cate_button);
		Host.pick(Host.popupList(), "轿车");
		Host.click(form, R.id.brand_button);
		BrandChoose brands = Host.next(form, BrandChoose.class);
		Host.pick(brands, R.id.gridview, "大众");
		Host.returnTo(form, brands);
		choose(form, R.id.CarColor, "白色");
		choose(form, R.id.transmission, "自动");
		Host.click(form, R.id.carddate);
		UserCarParameChoose date = Host.next(form, UserCarParameChoose.class);
		ListView years = (ListView) date.findViewById(R.id.lv);
		Host.pick(years, (String) years.getItemAtPosition(0));
		Host.pick(years, "3月");
		Host.returnTo(form, date);
		assertTrue(Host.text(form, R.id.carddate).endsWith("年3月"));
		choose(form, R.id.source, "个人");
		Host.type(form, R.id.displacement, "1.6");
		Host.type(form, R.id.mileage, mileage);
		Host.type(form, R.id.carage, "2");
		Host.type(form, R.id.price, "7");
		Host.type(form, R.id.contactname, "李四");
		Host.type(form, R.id.addess, "广东省深圳市福田区");
		Host.type(form, R.id.mobile, phone);
		Host.type(form, R.id.description, "车况好");
	}

	/** One of the form's lists of choices (UserCarParameChoose). */
	private static void choose(ReleaseUsendCar form, int field, String entry) throws Exception {
		Host.click(form, field);
		UserCarParameChoose choose = Host.next(form, UserCarParameChoose.class);
		Host.pick(choose, R.id.lv, entry);
		Host.returnTo(form, choose);
		assertEquals(entry, Host.text(form, field));
	}

	/** Puts pictures into the gallery (as a camera would) and picks the newest ones there. */
	private static void choosePhotos(ReleaseUsendCar form, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			Gallery.add();
		}
		Host.click(form, R.id.selectionimages);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tuku).performClick();
		PictureSelectActivity picker = Host.next(form, PictureSelectActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv);
		for (int i = 0; i < count; i++) {
			grid.getChildAt(i).findViewById(R.id.img).performClick();
		}
		Host.settle();
		assertEquals("完成(" + count + ")", Host.text(picker, R.id.complete));
		Host.click(picker, R.id.complete);
		Host.returnTo(form, picker);
	}

	// ---- setup through the replacement

	/**
	 * Setup: the member puts a car on the market through the replacement's car/add, with two photos:
	 * by default a 大众 朗逸 2016款 saloon in 深圳, 6万, 2 years, from a private seller.
	 */
	private static void sell(String phone, String... values) throws Exception {
		Object[] car = { "memberid", Server.memberid(phone), "name", "", "cateid", "301", "brandid", "311", "carmodelid", "321",
				"caryearid", "332", "price", "6", "carage", "2", "source", "个人", "mileage", "3.5", "carddate",
				"2016年3月", "displacement", "1.6", "transmission", "自动", "color", "白色", "address",
				"广东省深圳市南山区科技园", "description", "一手车", "contactname", "张三", "mobile", phone, "file0", Server.png(),
				"file1", Server.png() };
		Server.call("/json/car/add.aspx", Server.join(car, (Object[]) values));
	}
}
