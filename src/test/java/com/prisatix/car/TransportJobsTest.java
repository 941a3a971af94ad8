/*
 * Robolectric tests that drive the app's truck transport, rescue, designated-driver, job and
 * hiring screens from the home page. Each test first creates members, shops and posts through
 * server endpoints (the post, rescue and merchant helpers). It then launches MainActivity, opens a
 * feature by its home icon (5 truck, 6 driver, 7 rescue), clicks and picks popup items, and reads
 * lists back as text. rows renders each adapter position to one line, so indexOf and count can
 * find a row by a name built from the member's phone, and Host.item can open that row by its
 * position. Screens that publish need a first click that leads to login, a Host.loginFrom, and a
 * second click.
 */
package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.prisatix.car.fragment.DesignateddriverFragmentOne;
import com.prisatix.car.fragment.DesignateddriverFragmentThree;
import com.prisatix.car.fragment.DesignateddriverFragmentTwo;
import com.prisatix.car.fragment.ReleaseTransportFragmentOne;
import com.prisatix.car.fragment.ReleaseTransportFragmentTwo;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.GetDate;
import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Truck transport, rescue, designated driver, job seeking and hiring. */
@RunWith(RobolectricTestRunner.class)
public class TransportJobsTest {

	/**
	 * Posts three vehicles and one cargo, narrows the vehicle list by origin, weight, length and
	 * date until one row is left, then checks the cargo and same-city lists.
	 */
	@Test
	public void findVehiclesAndCargo() throws Exception {
		String phone = Host.member();
		String me = Server.memberid(phone);
		// The plate ends in the phone's digits from the seventh on, which ties it to this member's
		// posts.
		String plate = "粤B" + phone.substring(6);
		// The first entry is today's date in the form the date filter shows, as asserted further
		// down.
		String today = GetDate.getdata()[0];
		// Type 2 posts are vehicles and type 1 is cargo. The suffixes "X" and "C" on the other two
		// plates keep them out of searches for plate + " ", because rows turns a row's line breaks
		// into spaces.
		post(me, "2", "广东省_深圳市_南山区", "北京市_北京市_朝阳区", today, "carplate", plate, "cartonnage", "8", "carlength", "6.8米");
		post(me, "2", "广东省_广州市_天河区", "北京市_北京市_朝阳区", today, "carplate", plate + "X", "cartonnage", "8", "carlength", "6.8米");
		post(me, "2", "北京市_北京市_东城区", "广东省_深圳市_南山区", today, "carplate", plate + "C", "cartonnage", "3", "carlength", "4.2米");
		// The cargo post uses the phone as its goods text, so the cargo list can find it by the
		// phone.
		post(me, "1", "北京市_北京市_东城区", "广东省_深圳市_南山区", today, "goods", phone, "cartonnage", "3", "carlength", "4.2米");

		MainActivity main = Host.launch();
		// Icon 5 on the home tab opens the truck home.
		TruckHome truck = Host.icon(Host.tab(main, "tab1", OneActivity.class), 5, TruckHome.class);
		((ViewPager) truck.findViewById(R.id.viewpager)).getChildAt(0).performClick(); // the advert
		Intent ad = shadowOf(truck).getNextStartedActivity();
		// Class and link are compared as one string, so a failure shows both.
		assertEquals(WebActivity.class.getName() + " https://www.example.com/freight",
				ad.getComponent().getClassName() + " " + ad.getStringExtra("link"));
		Host.click(truck, R.id.tv_car);
		SeekCarsActivity cars = Host.next(truck, SeekCarsActivity.class);
		// Gives the list's first load time to arrive before its rows are read.
		Host.pass(300);
		assertTrue(rows(cars).contains(plate));
		Host.click(cars, R.id.starting_button);
		// Origin popups come one after another: province, then city, then district.
		Host.item(Host.popupList(), 1); // 广东省
		AdapterView<?> cities = Host.popupList();
		// The province has exactly two cities, with no blank cell to fill the grid.
		assertEquals(2, cities.getCount()); // 深圳市 广州市, no empty cell
		Host.item(cities, 1); // 广州市, the last cell
		Host.item(Host.popupList(), 0); // 天河区
		Host.pass(300);
		// After a pick, the origin label shows only the district.
		assertEquals("天河区", Host.text(cars, R.id.tx_origin));
		// The origin is picked again, this time 南山区, the origin of the first vehicle post.
		Host.click(cars, R.id.starting_button);
		Host.item(Host.popupList(), 1); // 广东省
		Host.item(Host.popupList(), 0); // 深圳市
		Host.item(Host.popupList(), 0); // 南山区
		Host.pass(300);
		Host.click(cars, R.id.weight);
		Host.item(Host.popupList(), 3); // 5-10吨
		Host.pass(300);
		Host.click(cars, R.id.conductor);
		Host.item(Host.popupList(), 2); // 6.8米
		Host.pass(300);
		Host.click(cars, R.id.time_button);
		Host.item(Host.popupList(), 0); // 今天
		Host.pass(300);
		// The four filter labels are read as one string: today, 5-10吨 (the 8-ton posts fall in it)
		// and 6.8米.
		assertEquals("南山区 " + today + " 5-10吨 6.8米", Host.text(cars, R.id.tx_origin) + " " + Host.text(cars, R.id.tx_date)
				+ " " + Host.text(cars, R.id.tx_tonnage) + " " + Host.text(cars, R.id.tx_conductor));
		String rows = rows(cars);
		// The trailing space matches the plain plate but not plate + "X" or plate + "C". Exactly
		// one row must be left.
		assertEquals(rows, 1, count(rows, plate + " "));
		// The line index from rows is the adapter position the app counts, header included.
		Host.item(list(cars), indexOf(rows, plate + " "));
		SeekCarsDetails car = Host.next(cars, SeekCarsDetails.class);
		assertEquals(plate, Host.text(car, R.id.carplate));
		// The route shows both areas in full, joined by " — ".
		assertEquals("广东省_深圳市_南山区 — 北京市_北京市_朝阳区", Host.text(car, R.id.route));
		Host.click(car, R.id.call);
		// The number dialled is the post helper's default mobile.
		assertEquals("tel:13800000000", shadowOf(car).getNextStartedActivity().getDataString());
		Host.click(car, R.id.ll_share);
		Host.popup().findViewById(R.id.wx).performClick();
		// The WeChat share choice opens a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(car).getNextStartedActivity().getAction());

		Host.click(truck, R.id.tv_goods);
		SeekCargo cargo = Host.next(truck, SeekCargo.class);
		Host.pass(300);
		rows = rows(cargo);
		// The cargo list holds no vehicle posts.
		assertFalse(rows.contains(plate));
		Host.item(list(cargo), indexOf(rows, phone));
		SeekCargoDetails goods = Host.next(cargo, SeekCargoDetails.class);
		assertEquals(phone, Host.text(goods, R.id.goods));

		Host.click(truck, R.id.tv_samecity);
		SeekCityCars city = Host.next(truck, SeekCityCars.class);
		Host.pass(300);
		// The same-city list opens on 东城区.
		assertEquals("东城区", Host.text(city, R.id.tx_origin));
		rows = rows(city);
		// Only the vehicle leaving 东城区 (plate + "C") shows, not the one leaving 南山区.
		assertTrue(rows, rows.contains(plate + "C ") && !rows.contains(plate + " "));
	}

	/**
	 * Publishes a cargo post and then a vehicle post through the app's forms, finds them in the
	 * lists, and deletes one from the member's own list.
	 */
	@Test
	public void publishTransport() throws Exception {
		String phone = Server.verified();
		MainActivity main = Host.launch();
		TruckHome truck = Host.icon(Host.tab(main, "tab1", OneActivity.class), 5, TruckHome.class);
		// The first click leads to the login. After logging in, the second click opens the form.
		Host.click(truck, R.id.ll_release);
		Host.loginFrom(truck, phone);
		Host.click(truck, R.id.ll_release);
		ReleaseTransport release = Host.next(truck, ReleaseTransport.class);

		// cargo
		View one = Host.fragment(release, ReleaseTransportFragmentOne.class).getView();
		Host.click(one, R.id.usetime);
		// Position 1 of the date popup is 明天.
		Host.item(Host.popupList(), 1); // 明天
		Host.click(one, R.id.origin);
		area(release, "广东省", "深圳市", "南山区");
		Host.click(one, R.id.destination);
		area(release, "广东省", "广州市", "天河区");
		// The origin label shows city and district, without the province.
		assertEquals("深圳市 南山区", ((TextView) one.findViewById(R.id.origin)).getText().toString());
		Host.click(one, R.id.model);
		Host.item(Host.popupList(), 0); // 厢式货车
		Host.click(one, R.id.brand);
		// The brand chooser is a separate screen. Its first brand is written back to the form when
		// the chooser returns.
		BrandChoose brands = Host.next(release, BrandChoose.class);
		Host.item((AdapterView<?>) brands.findViewById(R.id.gridview), 0);
		Host.returnTo(release, brands);
		assertEquals("东风", ((TextView) one.findViewById(R.id.brand)).getText().toString());
		String goods = "Goods" + phone;
		type(one, R.id.goods, goods);
		type(one, R.id.edt_weight, "3");
		type(one, R.id.edt_conductor, "4.2");
		type(one, R.id.price, "800");
		type(one, R.id.contacts, "李");
		type(one, R.id.phonenumber, phone);
		type(one, R.id.Introduction, "易碎");
		Host.click(one, R.id.addimg);
		// Adds one picture through the image button.
		Host.photo(release);
		Host.click(one, R.id.release_button);
		assertEquals("发布成功", Host.toast());
		// A successful publish closes the form.
		assertTrue(release.isFinishing());

		Host.click(truck, R.id.tv_goods);
		SeekCargo cargo = Host.next(truck, SeekCargo.class);
		Host.pass(300);
		assertTrue(rows(cargo).contains(goods));

		// vehicle
		Host.click(truck, R.id.ll_release);
		// Already logged in, so a single click opens the form.
		release = Host.next(truck, ReleaseTransport.class);
		// Switches the form to the vehicle fragment.
		Host.click(release, R.id.release_car);
		View two = Host.fragment(release, ReleaseTransportFragmentTwo.class).getView();
		Host.click(two, R.id.usetime);
		Host.item(Host.popupList(), 0); // 今天
		Host.click(two, R.id.origin_car);
		area(release, "广东省", "深圳市", "福田区");
		// A via point (passes) sits between origin and destination. The route on the detail screen
		// shows only origin and destination.
		Host.click(two, R.id.passes);
		area(release, "广东省", "广州市", "天河区");
		Host.click(two, R.id.destination_car);
		area(release, "广东省", "深圳市", "南山区");
		Host.click(two, R.id.model);
		Host.item(Host.popupList(), 1); // 平板车
		String plate = "粤B" + phone.substring(6);
		type(two, R.id.edt_weight, "10");
		type(two, R.id.edt_conductor, "9.6");
		type(two, R.id.carplate, plate);
		type(two, R.id.price, "1200");
		type(two, R.id.contactname, "李");
		type(two, R.id.mobile, phone);
		type(two, R.id.description, "可拼车");
		// One photo each for the head, sides and rear, which gives the detail pager its 3 pages.
		for (int id : new int[] { R.id.headCar, R.id.sidesCar, R.id.rearCar }) {
			Host.click(two, id);
			Host.photo(release);
		}
		Host.click(two, R.id.release_button);
		assertEquals("发布成功", Host.toast());

		Host.click(truck, R.id.tv_car);
		SeekCarsActivity cars = Host.next(truck, SeekCarsActivity.class);
		Host.pass(300);
		String rows = rows(cars);
		Host.item(list(cars), indexOf(rows, plate));
		SeekCarsDetails car = Host.next(cars, SeekCarsDetails.class);
		assertEquals("广东省_深圳市_福田区 — 广东省_深圳市_南山区", Host.text(car, R.id.route));
		assertEquals(3, ((ViewPager) car.findViewById(R.id.viewpager)).getAdapter().getCount());

		// The member's own posts now hold both: the cargo and the vehicle.
		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, R.id.mycar);
		MyCarActivity mine = Host.next(me, MyCarActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is deleted by swiping.
		swipeDelete(list, 0);
		assertEquals("删除成功", Host.toast());
		assertEquals(1, list.getAdapter().getCount());
		// Reopening the list shows one row, so the delete reached the server and not only the
		// adapter.
		Host.click(me, R.id.mycar);
		mine = Host.next(me, MyCarActivity.class);
		assertEquals(1, ((ListView) mine.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/**
	 * Rescue services around the located position: free and paid lists, nearest first, map
	 * enlarging and the detail's dial.
	 */
	@Test
	public void findRescue() throws Exception {
		String phone = Host.phone();
		String shop = merchant(phone);
		String free = "Free" + phone, far = "Far" + phone, paid = "Paid" + phone;
		// All three rescues share one longitude, so only latitude changes their distance. "Far" is
		// posted first but must list after "Free", so the order comes from distance, not from
		// posting time.
		rescue(shop, far, "0", "39.95");
		rescue(shop, free, "0", "39.9087");
		rescue(shop, paid, "150", "39.9087");

		MainActivity main = Host.launch();
		RescueActivity rescue = Host.icon(Host.tab(main, "tab1", OneActivity.class), 7, RescueActivity.class);
		// The map view is placed in its container on opening.
		assertTrue(((ViewGroup) rescue.findViewById(R.id.mapcontainer)).getChildAt(0) instanceof MapView);
		assertEquals("北京市东城区东长安街", Host.text(rescue, R.id.address));
		Host.pass(500);
		String rows = rows(rescue);
		// The free list shows "免费" on free rows and leaves the paid one out.
		assertTrue(rows, rows.contains(free + " 免费") && !rows.contains(paid));
		assertTrue(rows, indexOf(rows, free) < indexOf(rows, far));
		((ViewGroup) rescue.findViewById(R.id.mapcontainer)).getChildAt(0).performClick(); // a tap enlarges the map
		// Tapping the map enlarges it, and the enter button then reads 收起地图. Clicking it collapses
		// the map and restores 成为商家, with the map view still in place.
		assertEquals("收起地图", Host.text(rescue, R.id.enter));
		Host.click(rescue, R.id.enter);
		assertEquals("成为商家", Host.text(rescue, R.id.enter));
		assertTrue(((ViewGroup) rescue.findViewById(R.id.mapcontainer)).getChildAt(0) instanceof MapView);
		// The paid list shows the price as "￥150" and leaves the free rows out.
		Host.click(rescue, R.id.pay_button);
		Host.pass(500);
		rows = rows(rescue);
		assertTrue(rows, rows.contains(paid + " ￥150") && !rows.contains(free));
		Host.item(list(rescue), indexOf(rows, paid));
		RescueDetails details = Host.next(rescue, RescueDetails.class);
		assertEquals("150", Host.text(details, R.id.rescueprice));
		Host.click(details, R.id.call);
		// The rescue's mobile is its name with non-digits removed, so "Paid" + phone dials the
		// phone.
		assertEquals("tel:" + phone, shadowOf(details).getNextStartedActivity().getDataString());
	}

	/**
	 * A merchant publishes two free rescues, sees them sorted by distance, then edits one and
	 * deletes it through rescue management.
	 */
	@Test
	public void provideRescue() throws Exception {
		String phone = Host.phone();
		merchant(phone);
		RescueActivity rescue = Host.icon(Host.tab(Host.launch(), "tab1", OneActivity.class), 7, RescueActivity.class);
		// Goes in through the rescue screen, which stays open so its list can be checked after
		// publishing.
		MerchantsHome merchant = merchantsHome(rescue, phone);
		GridView menu = (GridView) merchant.findViewById(R.id.gridview);
		String name = "Rescue" + phone, far = "Far" + phone;
		// The Shanghai service is published first. The Beijing one must still come before it for a
		// device in Beijing.
		release(merchant, far, "上海市", "浦东新区世纪大道100号");
		ReleaseRescue release = release(merchant, name, "北京市", "东城区东长安街1号");
		assertEquals("发布成功", Host.toast());
		assertTrue(release.isFinishing());
		// back on the rescue screen: nearest first for the device in Beijing (equal distances keep the order published)
		Host.click(rescue, R.id.free_button);
		Host.pass(500);
		String rows = rows(rescue);
		assertTrue(rows, indexOf(rows, name) >= 0 && indexOf(rows, name) < indexOf(rows, far));

		// Grid position 8 is rescue management, and 7 is publishing.
		Host.item(menu, 8); // 救援管理
		RescueManagement manage = Host.next(merchant, RescueManagement.class);
		// The list id is lsitview, as the layout names it.
		ListView list = (ListView) manage.findViewById(R.id.lsitview);
		// Builds a fresh view for row 0 and reads its text lines. The free checkbox in release
		// makes the second line 免费.
		String row = Host.screen(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.startsWith(name + "\n免费\n"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.editor).performClick();
		ReleaseRescue edit = Host.next(manage, ReleaseRescue.class);
		// The edit form opens filled in, with a price of 0 for the free service.
		assertEquals(name + " 0", Host.text(edit, R.id.name) + " " + Host.text(edit, R.id.ed_price));
		Host.type(edit, R.id.ed_price, "99");
		Host.photo(edit, R.id.img);
		Host.click(edit, R.id.release_button);
		assertEquals("修改成功", Host.toast());

		Host.item(menu, 8);
		manage = Host.next(merchant, RescueManagement.class);
		list = (ListView) manage.findViewById(R.id.lsitview);
		// A fresh management screen shows the new price as "￥99".
		assertTrue(Host.screen(list.getAdapter().getView(0, null, list)).contains("￥99"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		Host.settle();
		// Deleting row 0 (the edited Beijing service) leaves one service.
		assertEquals(1, list.getAdapter().getCount()); // the one in Shanghai
	}

	/**
	 * Finds a driving company, a job seeker and a hiring post, one per tab of the
	 * designated-driver screen, and dials each.
	 */
	@Test
	public void findDriversJobsAndHiring() throws Exception {
		String phone = Host.phone();
		// The merchant's shop appears in the first tab as "Shop" + phone.
		merchant(phone);
		String me = Server.memberid(phone);
		// The job and the hiring are posted through the endpoints, both under this member and this
		// phone.
		Server.call("/json/shopdrive/addjob.aspx", "memberid", me, "title", "Job" + phone, "name", "王五", "mobile", phone);
		Server.call("/json/shopdrive/addrecruitment.aspx", "memberid", me, "title", "Hiring" + phone, "companyname", "Co" + phone,
				"mobile", phone);

		MainActivity main = Host.launch();
		DesignatedDriver driver = Host.icon(Host.tab(main, "tab1", OneActivity.class), 6, DesignatedDriver.class);
		Host.pass(300);
		// Each tab is a fragment, and its list is read from the fragment's view.
		View tab = Host.fragment(driver, DesignateddriverFragmentOne.class).getView();
		String rows = rows(tab);
		Host.item(list(tab), indexOf(rows, "Shop" + phone));
		GenerationofdrivingDetails company = Host.next(driver, GenerationofdrivingDetails.class);
		assertEquals("Shop" + phone + " " + phone, Host.text(company, R.id.companyname_tx) + " " + Host.text(company, R.id.contact_tx));
		Host.click(company, R.id.call);
		assertEquals("tel:" + phone, shadowOf(company).getNextStartedActivity().getDataString());

		Host.click(driver, R.id.driving_two);
		Host.pass(300);
		tab = Host.fragment(driver, DesignateddriverFragmentTwo.class).getView();
		Host.item(list(tab), indexOf(rows(tab), "Job" + phone));
		JobDetails job = Host.next(driver, JobDetails.class);
		// Contact name and phone are joined by four spaces.
		assertEquals("王五    " + phone, Host.text(job, R.id.contactinformation));
		Host.click(job, R.id.call);
		assertEquals("tel:" + phone, shadowOf(job).getNextStartedActivity().getDataString());

		Host.click(driver, R.id.driving_three);
		Host.pass(300);
		tab = Host.fragment(driver, DesignateddriverFragmentThree.class).getView();
		Host.item(list(tab), indexOf(rows(tab), "Hiring" + phone));
		HiringDetails hiring = Host.next(driver, HiringDetails.class);
		assertEquals("Co" + phone, Host.text(hiring, R.id.companyname));
		Host.click(hiring, R.id.call);
		assertEquals("tel:" + phone, shadowOf(hiring).getNextStartedActivity().getDataString());
	}

	/**
	 * Publishes a job and a hiring through the app's forms, checks their rows, then deletes one
	 * from each of the member's own lists.
	 */
	@Test
	public void publishJobAndHiring() throws Exception {
		String phone = Server.verified();
		MainActivity main = Host.launch();
		DesignatedDriver driver = Host.icon(Host.tab(main, "tab1", OneActivity.class), 6, DesignatedDriver.class);
		Host.click(driver, R.id.release);
		Host.loginFrom(driver, phone);

		Host.click(driver, R.id.release);
		// The publish button opens a popup with a job choice and a hiring choice.
		Host.click(Host.popup(), R.id.job);
		ReleaseJob job = Host.next(driver, ReleaseJob.class);
		Host.type(job, R.id.name, "Job" + phone);
		Host.type(job, R.id.age, "30");
		Host.type(job, R.id.mobile, phone);
		Host.click(job, R.id.chooseeducation);
		Host.click(Host.popup(), R.id.junior);
		Host.type(job, R.id.workexperience, "驾龄十年");
		Host.type(job, R.id.intention, "代驾");
		Host.type(job, R.id.expectsalary, "6000");
		Host.click(job, R.id.area);
		// Area levels follow the names given: province and city here.
		area(job, "广东省", "深圳市");
		Host.type(job, R.id.introduction, "熟悉路况");
		Host.click(job, R.id.release);
		assertEquals("发布成功", Host.toast());
		assertTrue(job.isFinishing());

		Host.click(driver, R.id.release);
		Host.click(Host.popup(), R.id.hiring);
		ReleaseHiring hiring = Host.next(driver, ReleaseHiring.class);
		Host.type(hiring, R.id.companyname, "Co" + phone);
		Host.type(hiring, R.id.jobtype, "司机");
		Host.type(hiring, R.id.salary, "8000");
		Host.type(hiring, R.id.numberof, "2");
		Host.click(hiring, R.id.education);
		// Position 1 of the education popup is 高中, and position 3 of the experience popup is 1-3年.
		Host.item(Host.popupList(), 1); // 高中
		Host.click(hiring, R.id.experience);
		Host.item(Host.popupList(), 3); // 1-3年
		Host.click(hiring, R.id.ares);
		// A single name stops the area pick at the province.
		area(hiring, "北京市");
		Host.type(hiring, R.id.address, "朝阳路1号");
		Host.type(hiring, R.id.description, "五险一金");
		Host.type(hiring, R.id.contactname, "赵");
		Host.type(hiring, R.id.mobile, phone);
		Host.click(hiring, R.id.release);
		assertEquals("发布成功", Host.toast());
		assertTrue(hiring.isFinishing());

		Host.click(driver, R.id.driving_two);
		Host.pass(300);
		String rows = rows(Host.fragment(driver, DesignateddriverFragmentTwo.class).getView());
		// The row shows 男 although the form chose no gender, and 大专 for the junior choice.
		assertTrue(rows, rows.contains("Job" + phone + " 男 30岁 代驾 大专 6000"));
		Host.click(driver, R.id.driving_three);
		Host.pass(300);
		rows = rows(Host.fragment(driver, DesignateddriverFragmentThree.class).getView());
		// The hiring row joins company, "招聘", job type, area, " - ", company again and salary with
		// "元/月".
		assertTrue(rows, rows.contains("Co" + phone + "招聘司机 北京市 - Co" + phone + " 8000元/月"));

		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, R.id.chasers);
		MyChasers chasers = Host.next(me, MyChasers.class);
		// Each own list shows two rows before the swipe at position 1 removes one.
		assertEquals(2, list(chasers).getAdapter().getCount());
		swipeDelete(list(chasers), 1);
		assertEquals(1, list(chasers).getAdapter().getCount());
		Host.click(me, R.id.job);
		JobActivity jobs = Host.next(me, JobActivity.class);
		assertEquals(2, list(jobs).getAdapter().getCount());
		swipeDelete(list(jobs), 1);
		assertEquals(1, list(jobs).getAdapter().getCount());
	}

	/**
	 * Vehicle search by model tile, by keyword, and by destination, date and origin filters, then
	 * a list that fails its first load and pages on once the network is back.
	 */
	@Test
	public void searchByModelAndFilters() throws Exception {
		String phone = Host.member();
		String me = Server.memberid(phone);
		String flat = "粤F" + phone.substring(6), cold = "粤L" + phone.substring(6);
		// The flat-bed truck has the date 长久 (long-term). The refrigerated truck has today's date.
		post(me, "2", "广东省_广州市_天河区", "广东省_深圳市_福田区", "长久", "carmodel", "平板车", "carplate", flat);
		post(me, "2", "广东省_广州市_天河区", "广东省_深圳市_南山区", GetDate.getdata()[0], "carmodel", "冷藏车", "carplate", cold);

		MainActivity main = Host.launch();
		TruckHome truck = Host.icon(Host.tab(main, "tab1", OneActivity.class), 5, TruckHome.class);
		AdapterView<?> models = (AdapterView<?>) truck.findViewById(R.id.mygridview);
		// A model tile opens the vehicle list filtered to that model.
		Host.pick(models, "平板车");
		SeekCarsActivity cars = Host.next(truck, SeekCarsActivity.class);
		Host.pass(300);
		String rows = rows(cars);
		assertTrue(rows, rows.contains(flat) && !rows.contains(cold));

		EditText search = (EditText) truck.findViewById(R.id.edt_search);
		// An empty search box gives a toast and opens nothing.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容!", Host.toast());
		// The keyword 冷藏 matches the refrigerated model and not the flat-bed one.
		search.setText("冷藏");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		cars = Host.next(truck, SeekCarsActivity.class);
		Host.pass(300);
		rows = rows(cars);
		assertTrue(rows, rows.contains(cold) && !rows.contains(flat));

		// no model: destination 广东省 深圳市 (complete at the city), then the date 长久, then origin 不限
		Host.click(truck, R.id.tv_car);
		cars = Host.next(truck, SeekCarsActivity.class);
		Host.click(cars, R.id.destination_button);
		Host.item(Host.popupList(), 1); // 广东省
		Host.item(Host.popupList(), 0); // 深圳市
		// Pressing complete after the city ends the pick at the city level. Both posts go to 深圳市,
		// so both stay.
		Host.click(Host.popup(), R.id.complete);
		Host.pass(300);
		assertEquals("深圳市", Host.text(cars, R.id.tx_destination));
		rows = rows(cars);
		assertTrue(rows, rows.contains(flat) && rows.contains(cold));
		Host.click(cars, R.id.time_button);
		// Position 7 of the date popup is 长久, which only the flat-bed post has.
		Host.item(Host.popupList(), 7); // 长久
		Host.pass(300);
		rows = rows(cars);
		assertTrue(rows, rows.contains(flat) && !rows.contains(cold));
		Host.click(cars, R.id.starting_button);
		Host.item(Host.popupList(), 0); // 不限
		Host.pass(300);
		// 不限 clears the origin, and the label shows only its placeholder.
		assertEquals("出发地 ", Host.text(cars, R.id.tx_origin));
		assertTrue(rows(cars).contains(flat));

		// The first load fails, the network comes back, and the list's end shows: the page loaded is shown.
		StaticData.SERVER_ADDRESS = "http://127.0.0.1:1";
		// The server address now points at a closed local port, so the list's first request fails.
		Host.click(truck, R.id.tv_car);
		cars = Host.next(truck, SeekCarsActivity.class);
		Host.pass(300);
		assertEquals("请求失败", Host.toast());
		// The screen's private url field is set to the working list endpoint, so the next page
		// load reaches the server.
		Field url = SeekCarsActivity.class.getDeclaredField("url");
		url.setAccessible(true);
		url.set(cars, Host.server() + "/json/usecar/list.aspx");
		// Showing the list's end asks for a page. The adapter that the failed load never set is
		// set now.
		cars.onLastItemVisible();
		Host.settle();
		assertNotNull(list(cars).getAdapter());
	}

	/**
	 * Publishing first asks for login, then real-name submission, then approval. The truck and
	 * driver screens both check this.
	 */
	@Test
	public void publishingNeedsLoginAndRealName() throws Exception {
		String phone = Host.member();
		String me = Server.memberid(phone);
		MainActivity main = Host.launch();
		TruckHome truck = Host.icon(Host.tab(main, "tab1", OneActivity.class), 5, TruckHome.class);
		Host.click(truck, R.id.ll_release);
		Host.loginFrom(truck, phone);
		Host.click(truck, R.id.ll_release);
		// A logged-in member with no real-name record is sent to the real-name form.
		Host.next(truck, RealNameAuthentication.class);

		// submitted: under review
		Server.realName(me);
		// Once the real name is submitted, both publish buttons lead to the waiting screen.
		Host.click(truck, R.id.ll_release);
		Host.next(truck, WaitAvoidAuditing.class);
		DesignatedDriver driver = Host.icon(Host.tab(main, "tab1", OneActivity.class), 6, DesignatedDriver.class);
		Host.click(driver, R.id.release);
		Host.next(driver, WaitAvoidAuditing.class);

		// approved: the status is asked again and the publish menu opens
		Server.approve("authentic", me, true);
		// On the next click the status is read again and stored as 1 in StaticData, so the publish
		// popup opens.
		Host.click(driver, R.id.release);
		assertEquals(1, StaticData.isauthentic);
		Host.click(Host.popup(), R.id.job);
		Host.next(driver, ReleaseJob.class);
		Host.click(truck, R.id.ll_release);
		Host.next(truck, ReleaseTransport.class);
	}

	/**
	 * Each release form refuses to publish with missing fields and shows its own toast. Back from
	 * the transport form asks for confirmation.
	 */
	@Test
	public void releaseFormsRefuseIncompleteInput() throws Exception {
		String phone = Server.verified();
		MainActivity main = Host.launch();
		TruckHome truck = Host.icon(Host.tab(main, "tab1", OneActivity.class), 5, TruckHome.class);
		Host.click(truck, R.id.ll_release);
		Host.loginFrom(truck, phone);
		Host.click(truck, R.id.ll_release);
		ReleaseTransport release = Host.next(truck, ReleaseTransport.class);
		View one = Host.fragment(release, ReleaseTransportFragmentOne.class).getView();
		// The brand can only be chosen after a model, so the form shows a toast.
		Host.click(one, R.id.brand);
		assertEquals("请选择车型", Host.toast());
		Host.click(one, R.id.release_button);
		assertEquals("请将数据填写完整", Host.toast());
		Host.click(release, R.id.release_car);
		Host.click(Host.fragment(release, ReleaseTransportFragmentTwo.class).getView(), R.id.release_button);
		assertEquals("请填写完成", Host.toast());
		// Back opens a dialog. Cancel keeps the form, and ok closes it.
		Host.click(release, R.id.goback);
		Host.click(Host.dialog(release).getView(), R.id.cancel);
		assertFalse(release.isFinishing());
		Host.click(release, R.id.goback);
		Host.click(Host.dialog(release).getView(), R.id.ok);
		assertTrue(release.isFinishing());

		DesignatedDriver driver = Host.icon(Host.tab(main, "tab1", OneActivity.class), 6, DesignatedDriver.class);
		Host.click(driver, R.id.release);
		Host.click(Host.popup(), R.id.job);
		ReleaseJob job = Host.next(driver, ReleaseJob.class);
		Host.type(job, R.id.name, "Job" + phone);
		Host.click(job, R.id.release);
		assertEquals("请将资料填写完整", Host.toast());
		Host.click(driver, R.id.release);
		Host.click(Host.popup(), R.id.hiring);
		ReleaseHiring hiring = Host.next(driver, ReleaseHiring.class);
		Host.type(hiring, R.id.companyname, "Co" + phone);
		Host.click(hiring, R.id.release);
		assertEquals("请添加完整", Host.toast());
	}

	/**
	 * The rescue form checks its fields in a fixed order, one toast per missing field. The free
	 * checkbox overrides a typed price.
	 */
	@Test
	public void rescueFormRules() throws Exception {
		String phone = Host.phone();
		merchant(phone);
		MerchantsHome merchant = merchantsHome(phone);
		Host.item((GridView) merchant.findViewById(R.id.gridview), 7); // 发布救援
		ReleaseRescue release = Host.next(merchant, ReleaseRescue.class);
		// Checks in order: any data, then price, picture, city, and a city that can be resolved.
		Host.click(release, R.id.release_button);
		assertEquals("请填写数据", Host.toast());
		Host.type(release, R.id.name, "Rescue" + phone);
		Host.type(release, R.id.address, "东长安街1号");
		Host.type(release, R.id.mobile, phone);
		Host.type(release, R.id.servicetime, "全天");
		Host.type(release, R.id.serviceobject, "小型车");
		Host.click(release, R.id.release_button);
		assertEquals("请添加费用", Host.toast());
		Host.type(release, R.id.ed_price, "50");
		Host.click(release, R.id.release_button);
		assertEquals("请选择图片", Host.toast());
		Host.photo(release, R.id.img);
		Host.click(release, R.id.release_button);
		assertEquals("请填写城市", Host.toast());
		Host.type(release, R.id.ed_city, "无名市");
		Host.click(release, R.id.release_button);
		// A city that cannot be resolved fails with the address message. 北京市 passes.
		assertEquals("地址不明确,请输入详细地址", Host.toast());
		Host.type(release, R.id.ed_city, "北京市");
		Host.click(release, R.id.checkbox);
		// Checking "free" disables the price field.
		assertFalse(release.findViewById(R.id.ed_price).isEnabled());
		Host.click(release, R.id.release_button);
		assertEquals("发布成功", Host.toast());
		String list = Host.operator("/json/rescue/list.aspx?memberid=" + Server.memberid(phone));
		// The stored price is "0", although 50 was typed before the checkbox.
		assertTrue(list, list.contains("\"price\":\"0\""));
	}

	// ---- helpers

	/** The list (R.id.listview) of a screen or a tab page. */
	private static ListView list(Activity activity) {
		// Used for screens and tab pages whose list has the id listview.
		return Host.list(activity, R.id.listview);
	}

	private static ListView list(View root) {
		return Host.list(root.findViewById(R.id.listview));
	}

	/**
	 * Searches from the decor view so the list is found anywhere in the activity.
	 */
	private static String rows(Activity activity) {
		return rows(activity.getWindow().getDecorView());
	}

	/** Rows of a list, one line each as its adapter shows them, at the positions the app counts (header first). */
	private static String rows(View root) {
		ListView list = list(root);
		StringBuilder sb = new StringBuilder();
		// Builds each position's view afresh from the adapter instead of reading on-screen
		// children, so rows scrolled out of sight are included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Line breaks inside a row become spaces. A row showing "粤B123" over "8吨" becomes the
			// line "粤B123 8吨".
			sb.append(Host.screen(v).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/** The row index of the first line holding the text, -1 if none. */
	private static int indexOf(String rows, String text) {
		// split drops trailing empty strings, so the last newline adds no extra line.
		String[] lines = rows.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts the lines that contain the text. A line counts once even if the text appears twice in
	 * it.
	 */
	private static int count(String rows, String text) {
		int n = 0;
		for (String line : rows.split("\n")) {
			n += line.contains(text) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sets the text directly, with no focus or keyboard events.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Picks an area through SwitchCity (province, city, district as far as the level goes); the screen asking comes back to the front. */
	private static void area(Activity from, String... names) throws Exception {
		// The first name is picked on SwitchCity, the second on CityActivity and the third on
		// DistrictActivity. For ("广东省", "深圳市") the pick stops on CityActivity.
		Activity screen = Host.next(from, SwitchCity.class);
		Class<?>[] next = { CityActivity.class, DistrictActivity.class };
		for (int i = 0; i < names.length; i++) {
			Host.pick(screen, R.id.mygridview, names[i]);
			// The next level opens only if another name follows, so the last pick returns to the
			// asking screen.
			if (i + 1 < names.length) {
				screen = Host.next(screen, next[i].asSubclass(Activity.class));
			}
		}
		// Resumes the asking screen so it can read the picked area.
		Host.resume(from);
	}

	/** Swipes a list row open, then taps the action it uncovered at its right edge (delete). */
	private static void swipeDelete(ListView list, int position) throws Exception {
		// Child views exist only for visible rows, so the position is made relative to the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		Host.swipeLeft(row);
		// The second child of the open swipe item sits left of its parent, which shows the row is
		// swiped open.
		assertTrue(((ViewGroup) row.findViewById(R.id.swipe_item)).getChildAt(1).getLeft() < 0);
		// A down and an up at the same point, 10 px inside the right edge and 50 ms apart, make a
		// tap on the uncovered action.
		float x = row.getWidth() - 10, y = row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	/** Fills the merchant's "发布救援" form (a free rescue) and releases it. */
	private static ReleaseRescue release(MerchantsHome merchant, String name, String city, String address) throws Exception {
		// Grid position 7 opens 发布救援.
		Host.item((GridView) merchant.findViewById(R.id.gridview), 7);
		ReleaseRescue release = Host.next(merchant, ReleaseRescue.class);
		Host.type(release, R.id.name, name);
		Host.type(release, R.id.ed_city, city);
		Host.type(release, R.id.address, address);
		// The mobile is the name's digits: "Rescue123" gives "123".
		Host.type(release, R.id.mobile, name.replaceAll("\\D", ""));
		Host.type(release, R.id.servicetime, "全天");
		Host.type(release, R.id.serviceobject, "小型车");
		// Checking the box makes the rescue free.
		Host.click(release, R.id.checkbox);
		Host.photo(release, R.id.img);
		Host.click(release, R.id.release_button);
		return release;
	}

	/** A merchant's way in from the home page: rescue, "成为商家", login, again "成为商家". */
	private static MerchantsHome merchantsHome(String phone) throws Exception {
		// Launches the app anew and opens the rescue screen from home icon 7.
		return merchantsHome(Host.icon(Host.tab(Host.launch(), "tab1", OneActivity.class), 7, RescueActivity.class), phone);
	}

	private static MerchantsHome merchantsHome(RescueActivity rescue, String phone) throws Exception {
		// The first click leads to login. After logging in, the second opens the merchant home.
		Host.click(rescue, R.id.enter);
		Host.loginFrom(rescue, phone);
		Host.click(rescue, R.id.enter);
		return Host.next(rescue, MerchantsHome.class);
	}

	/** A member with an approved shop (setup through the replacement); returns the shop's id. */
	private static String merchant(String phone) throws Exception {
		// Registers the phone as a member with the shared password.
		Host.member(phone, Host.PWD);
		// The shop gets category 253 and the city 东城区.
		return Server.shop(phone, "cateid", "253", "city", "北京市_北京市_东城区");
	}

	/** A rescue service of a shop (setup through the replacement), at a latitude on the default location's meridian. */
	private static void rescue(String shop, String name, String price, String lat) throws Exception {
		// The mobile is the name's digits, which findRescue dials. The longitude is fixed, so
		// rescues differ only by latitude.
		Server.call("/json/rescue/add.aspx", "shopid", shop, "name", name, "rescueprice", price, "mobile", name.replaceAll("\\D", ""),
				"address", "东长安街", "latitude", lat, "longitude", "116.3975");
	}

	/** A transport post made through the replacement (setup); more key, value pairs add to or replace the defaults. */
	private static void post(String memberid, String type, String setout, String destination, String usetime, Object... more)
			throws Exception {
		// Server.join adds the extra pairs to these defaults. The default mobile 13800000000 is
		// the number findVehiclesAndCargo dials.
		Server.call("/json/usecar/add.aspx", Server.join(new Object[] { "memberid", memberid, "type", type, "carmodel", "厢式货车",
				"price", "100", "contactname", "王", "mobile", "13800000000", "setout", setout, "destination", destination,
				"usetime", usetime }, more));
	}
}
