package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prisatix.car.entity.BuyingEntity;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.utils.DateUtil;
import com.prisatix.car.view.ObservableScrollView;
import com.prisatix.car.zlist.ZSwipeItem;
import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Home page, city, categories and goods lists, search, flash sale and group buy, goods detail,
 * favourites and shop page, nearby and hot services. Goods, shops, promotions and reviews are set up
 * through the replacement's endpoints, as merchants and buyers would have made them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

	/** Job 1: the home page with its parts, recommended goods paging on, adverts and items opening. */
	@Test
	public void homePage() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String advertised = product(m[0], "Advertised" + m[1], "121", "88", "1");
		for (int i = 0; i < 11; i++) {
			product(m[0], "Home" + m[1] + "_" + i, "122", String.valueOf(10 + i), "1");
		}
		Host.operator("/operator/advert?productid=" + advertised);
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		assertEquals("北京市", Host.text(home, R.id.city));
		assertEquals(8, ((AdapterView<?>) home.findViewById(R.id.gridview)).getCount());
		AdapterView<?> hot = (AdapterView<?>) home.findViewById(R.id.hot_gridview);
		int c = names(hot).indexOf("车载电器");
		hot.performItemClick(null, c, c);
		assertEquals("111", Host.next(home, CommodityActivity.class).getIntent().getStringExtra("id"));
		AdapterView<?> recommended = (AdapterView<?>) home.findViewById(R.id.commidity_gridview);
		assertEquals(10, recommended.getCount());
		// A scroll short of the bottom loads nothing.
		ObservableScrollView scroll = (ObservableScrollView) home.findViewById(R.id.obserscrollview);
		scroll.scrollBy(0, 50);
		Host.settle();
		assertEquals(10, recommended.getCount());
		// Scrolling to the bottom loads the next page of ten until the last one is short.
		while (!names(recommended).contains("Home" + m[1] + "_0") && recommended.getCount() % 10 == 0) {
			int before = recommended.getCount();
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			Host.settle();
			assertTrue(recommended.getCount() > before);
		}
		int mine = names(recommended).indexOf("Home" + m[1] + "_0");
		recommended.performItemClick(null, mine, mine);
		assertEquals(((ProductEntity) recommended.getItemAtPosition(mine)).getId(),
				Host.next(home, ProductsForDetails.class).getIntent().getStringExtra("id"));
		// The adverts: the data file's web pages first, the product advert last.
		advert(home, 0).performClick();
		assertEquals("https://www.example.com/news", Host.next(home, WebActivity.class).getIntent().getStringExtra("link"));
		advert(home, ((ViewGroup) home.findViewById(R.id.storeround)).getChildCount() - 1).performClick();
		assertEquals(advertised, Host.next(home, ProductsForDetails.class).getIntent().getStringExtra("id"));
		// Closed, the home page stops its advert loop and its new-message receiver.
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		Host.destroy(home);
		int page = pager.getCurrentItem();
		Host.pass(6000);
		assertEquals(page, pager.getCurrentItem());
		assertTrue(Host.unheard("com.prisatix.car.newmsg"));
	}

	/** Job 2: the city label opens the province picker; the home page and the goods lists follow the choice. */
	@Test
	public void switchCity() throws Exception {
		String[] bj = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String[] gd = merchant("广东省_深圳市_南山区", "22.54", "114.06");
		product(bj[0], "Wiper" + bj[1] + "BJ", "121", "20", "1");
		product(gd[0], "Wiper" + bj[1] + "GD", "121", "20", "1");
		MainActivity main = Host.launch();
		OneActivity home = Host.tab(main, "tab1", OneActivity.class);
		pickProvince(home, "广东省");
		assertEquals("广东省", Host.text(home, R.id.city));
		assertEquals(Arrays.asList("Wiper" + bj[1] + "GD"), search(home, "Wiper" + bj[1]));
		// "不限" (any) shows once, then clears the city: goods of every city, and no location fix refills it.
		pickProvince(home, "不限");
		assertEquals("不限", Host.text(home, R.id.city));
		assertEquals(Arrays.asList("Wiper" + bj[1] + "GD", "Wiper" + bj[1] + "BJ"), search(home, "Wiper" + bj[1]));
		OneActivity again = Host.tab(main, "tab1", OneActivity.class);
		assertEquals("", Host.text(again, R.id.city));
	}

	/** Job 3: two category levels, then the goods of the current city sorted four ways, filtered by spec, paged. */
	@Test
	public void categoriesAndGoodsList() throws Exception {
		String[] bj = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String[] gd = merchant("广东省_深圳市_南山区", "22.54", "114.06");
		String a = "Tyre" + bj[1] + "A", b = "Tyre" + bj[1] + "B";
		String pa = product(bj[0], a, "124", "300", "1", "spec", "[{\"name\":\"尺寸\",\"value\":\"15寸\"}]");
		String pb = product(bj[0], b, "124", "500", "1", "spec", "[{\"name\":\"尺寸\",\"value\":\"16寸\"}]");
		product(gd[0], "Tyre" + bj[1] + "C", "124", "400", "1", "spec", "[{\"name\":\"尺寸\",\"value\":\"16寸\"}]");
		review(pa, "ok", 3);
		review(pa, "ok", 3);
		review(pb, "good", 5);
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		Host.click(home, R.id.more);
		CommodityClassify classify = Host.next(home, CommodityClassify.class);
		AdapterView<?> top = (AdapterView<?>) classify.findViewById(R.id.categorylisttitle);
		assertEquals(Arrays.asList("汽车用品", "汽车配件"), names(top).subList(0, 2));
		top.performItemClick(null, 1, 1);
		Host.settle();
		AdapterView<?> second = (AdapterView<?>) classify.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("轮胎", "机油"), names(second));
		second.performItemClick(null, 0, 0);
		CommodityActivity goods = Host.next(classify, CommodityActivity.class);
		assertEquals("113", goods.getIntent().getStringExtra("id"));
		View list = goods.findViewById(R.id.listview);
		awaitOrder(list, "Tyre" + bj[1], b, a);
		Host.click(goods, R.id.sorting_sales);
		awaitOrder(list, "Tyre" + bj[1], a, b);
		Host.click(goods, R.id.sorting_score);
		awaitOrder(list, "Tyre" + bj[1], b, a);
		Host.click(goods, R.id.sorting_synthesize);
		Host.popup().findViewById(R.id.priceasc).performClick();
		awaitOrder(list, "Tyre" + bj[1], a, b);
		Host.click(goods, R.id.sorting_synthesize);
		Host.popup().findViewById(R.id.pricedesc).performClick();
		awaitOrder(list, "Tyre" + bj[1], b, a);
		// The spec filter (the category's template): 16寸 leaves b; tapping the filter again clears it.
		View size = ((ViewGroup) goods.findViewById(R.id.specvalue)).getChildAt(0);
		assertEquals("尺寸", ((TextView) size).getText().toString());
		size.performClick();
		AdapterView<?> values = (AdapterView<?>) Host.popup().findViewById(R.id.screeninggridview);
		values.performItemClick(null, 1, 1);
		assertEquals("16寸", ((TextView) size).getText().toString());
		awaitOrder(list, "Tyre" + bj[1], b);
		size.performClick();
		awaitOrder(list, "Tyre" + bj[1], b, a);
		Host.list(list).performItemClick(null, 2, 2);
		assertEquals(((ProductEntity) Host.list(list).getItemAtPosition(2)).getId(),
				Host.next(goods, ProductsForDetails.class).getIntent().getStringExtra("id"));
	}

	/** Job 3: a list of more than one page (30) loads the next page when its end shows. */
	@Test
	public void goodsListPagesOn() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		for (int i = 0; i < 31; i++) {
			product(m[0], "Oil" + m[1] + "_" + i, "125", "60", "1");
		}
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		Host.click(home, R.id.more);
		CommodityClassify classify = Host.next(home, CommodityClassify.class);
		((AdapterView<?>) classify.findViewById(R.id.categorylisttitle)).performItemClick(null, 1, 1);
		Host.settle();
		((AdapterView<?>) classify.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		View list = Host.next(classify, CommodityActivity.class).findViewById(R.id.listview);
		Host.waitFor(() -> Host.list(list).getCount() > 30);
		int page = Host.list(list).getCount();
		Host.list(list).setSelection(page - 1);
		Host.waitFor(() -> Host.list(list).getCount() > page);
		assertTrue(names(list).containsAll(Arrays.asList("Oil" + m[1] + "_0", "Oil" + m[1] + "_30")));
	}

	/** Job 4: search by keyword or voice; an item opens its detail; the code's messages for no keyword and no goods. */
	@Test
	public void search() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String name = "Lamp" + m[1];
		String id = product(m[0], name, "121", "66", "1");
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		Host.click(home, R.id.search);
		SearchActivity search = Host.next(home, SearchActivity.class);
		Host.click(search, R.id.seach_button);
		assertEquals("请输入内容", Host.toast());
		Host.type(search, R.id.search_ed, name);
		Host.click(search, R.id.seach_button);
		View list = search.findViewById(R.id.listview);
		assertEquals(Arrays.asList(name), names(list));
		Host.list(list).performItemClick(null, 1, 1);
		assertEquals(id, Host.next(search, ProductsForDetails.class).getIntent().getStringExtra("id"));
		// The microphone hears a phrase; the box gets it without the full stop.
		System.setProperty("speech.heard", "Nothing" + m[1] + "。");
		try {
			View voice = search.findViewById(R.id.voice_button);
			voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Host.settle();
			voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		} finally {
			System.clearProperty("speech.heard");
		}
		assertEquals("Nothing" + m[1], Host.text(search, R.id.search_ed));
		Host.click(search, R.id.seach_button);
		assertEquals("暂无该条件的商品", Host.toast());
	}

	/** Job 5: flash-sale countdown and slots, group buys sorted: only approved promotions; items open their detail. */
	@Test
	public void flashSaleAndGroupBuy() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String day = new SimpleDateFormat("yyyy/M/d").format(new Date());
		String next = new SimpleDateFormat("yyyy/M/d").format(new Date(System.currentTimeMillis() + 86400000L));
		String all = "Sale" + m[1] + "AllDay", all2 = "Sale" + m[1] + "AllDay2", six = "Sale" + m[1] + "Six";
		String twelve = "Sale" + m[1] + "Twelve";
		String allDay = product(m[0], all, "121", "100", "1");
		promotion(m[1], allDay, "1", day + " 0:00:00", day + " 23:59:59", "80", true);
		promotion(m[1], product(m[0], all2, "121", "100", "1"), "1", day + " 0:00:00", day + " 23:59:59", "90", true);
		promotion(m[1], product(m[0], six, "121", "100", "1"), "1", day + " 6:00:00", day + " 11:59:59", "70", true);
		promotion(m[1], product(m[0], twelve, "121", "100", "1"), "1", day + " 12:00:00", day + " 17:59:59", "60", true);
		promotion(m[1], product(m[0], "Sale" + m[1] + "Refused", "121", "100", "1"), "1", day + " 0:00:00",
				day + " 23:59:59", "50", false);
		String cheap = "Group" + m[1] + "Cheap", dear = "Group" + m[1] + "Dear";
		promotion(m[1], product(m[0], cheap, "121", "200", "1"), "2", day + " 0:00:00", next + " 23:59:59", "150", true);
		promotion(m[1], product(m[0], dear, "121", "300", "1"), "2", day + " 0:00:00", next + " 23:59:59", "250", true);
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		// The strips' items open their detail.
		Host.click(home, R.id.seckill_jump1);
		assertEquals(Host.text(home, R.id.seckill_name1), Host.text(Host.next(home, ProductsForDetails.class), R.id.name));
		Host.click(home, R.id.Groupon_button1);
		assertEquals(Host.text(home, R.id.buying_name1), Host.text(Host.next(home, ProductsForDetails.class), R.id.name));
		// The countdown runs to the end of the running slot, which "more" hands to the flash-sale list.
		Host.click(home, R.id.seckill_jump7);
		SeckillActivity seckill = Host.next(home, SeckillActivity.class);
		long end = DateUtil.parseStringToDate(seckill.getIntent().getStringExtra("currenttime")).getTime();
		long shown = countdown(home);
		assertTrue(shown > 0 && Math.abs(shown - (end - System.currentTimeMillis()) / 1000) < 10);
		Host.pass(3000);
		assertTrue(countdown(home) < shown);
		View list = seckill.findViewById(R.id.listview);
		Host.waitFor(() -> names(list).contains(all));
		Host.click(seckill, R.id.first);
		awaitOrder(list, "Sale" + m[1], all, all2, six);
		Host.click(seckill, R.id.middle);
		awaitOrder(list, "Sale" + m[1], all, all2, twelve);
		Host.click(seckill, R.id.finallys);
		awaitOrder(list, "Sale" + m[1], all, all2);
		row(Host.list(list), names(list).indexOf(all) + 1).findViewById(R.id.buy_button).performClick();
		assertEquals(allDay, Host.next(seckill, ProductsForDetails.class).getIntent().getStringExtra("id"));
		Host.destroy(seckill);
		assertTrue(Host.unheard(Intent.ACTION_TIME_TICK));
		// Group buys: newest first, then by the group-buy price both ways.
		Host.click(home, R.id.Groupon_button);
		BulkActivity bulk = Host.next(home, BulkActivity.class);
		View grid = bulk.findViewById(R.id.gv);
		awaitOrder(grid, "Group" + m[1], dear, cheap);
		Host.click(bulk, R.id.sorting_synthesize);
		Host.popup().findViewById(R.id.priceasc).performClick();
		awaitOrder(grid, "Group" + m[1], cheap, dear);
		Host.click(bulk, R.id.sorting_synthesize);
		Host.popup().findViewById(R.id.pricedesc).performClick();
		awaitOrder(grid, "Group" + m[1], dear, cheap);
		int i = names(grid).indexOf(cheap);
		assertEquals("150", ((BuyingEntity) Host.list(grid).getItemAtPosition(i)).getCurrentprice());
		Host.list(grid).performItemClick(null, i, i);
		assertEquals(((BuyingEntity) Host.list(grid).getItemAtPosition(i)).getId(),
				Host.next(bulk, ProductsForDetails.class).getIntent().getStringExtra("id"));
	}

	/** Job 6: a product's detail (pictures, specs, description, comments, shop); favourite it, find it, swipe it away. */
	@Test
	public void goodsDetailAndFavourites() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String name = "Camera" + m[1];
		String id = product(m[0], name, "121", "399", "1", "spec", "[{\"name\":\"颜色\",\"value\":\"黑,白\"}]");
		Server.call("/json/pic/add.aspx", "toid", id, "type", "3", "file0", Server.png());
		review(id, "Clear picture", 5);
		String phone = Host.member();
		MainActivity main = Host.launch();
		ProductsForDetails detail = Host.product(main, name);
		assertEquals(name, Host.text(detail, R.id.name));
		assertEquals("￥399", Host.text(detail, R.id.price));
		assertEquals("Shop" + m[2], Host.text(detail, R.id.shopname));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.speclist)).getCount());
		Host.click(detail, R.id.graphicbtn);
		assertEquals("About " + name, Host.text(detail, R.id.description));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.container)).getChildCount());
		Host.click(detail, R.id.comments);
		AllComments comments = Host.next(detail, AllComments.class);
		showsComment(comments, "Clear picture");
		// Favourites are for members: the login comes first.
		Host.click(detail, R.id.collection);
		Host.loginFrom(detail, phone);
		Host.click(detail, R.id.collection);
		assertEquals("收藏成功", Host.toast());
		assertEquals("已收藏", Host.text(detail, R.id.collection));
		Host.click(detail, R.id.collection); // a second tap removes it, a third adds it again
		assertEquals("已取消收藏", Host.toast());
		assertEquals("收藏", Host.text(detail, R.id.collection));
		Host.click(detail, R.id.collection);
		assertEquals("已收藏", Host.text(detail, R.id.collection));
		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, R.id.goods);
		CollectionGoods favourites = Host.next(me, CollectionGoods.class);
		AdapterView<?> list = (AdapterView<?>) favourites.findViewById(R.id.listview);
		assertEquals(Arrays.asList(name), names(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(id, Host.next(favourites, ProductsForDetails.class).getIntent().getStringExtra("id"));
		// Swiping the row open shows its delete button.
		ZSwipeItem row = (ZSwipeItem) list.getChildAt(0).findViewById(R.id.swipe_item);
		Host.swipeLeft(row);
		assertTrue(row.getChildAt(1).getLeft() < 0);
		row.findViewById(R.id.ll).performClick();
		Host.settle();
		assertEquals("已取消收藏", Host.toast());
		assertEquals(0, list.getCount());
	}

	/** Job 6: the shop page from a product; favourite the shop, open it from the favourites, unfavourite, dial, chat. */
	@Test
	public void shopPageAndFavouriteShops() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String goods = "Mat" + m[1], service = "Wash" + m[1];
		String goodsId = product(m[0], goods, "123", "59", "1");
		product(m[0], service, "211", "30", "2");
		review(goodsId, "Nice shop", 4);
		String phone = Host.member();
		MainActivity main = Host.launch();
		FourAcitivty me = Host.me(main, R.id.merchants, phone);
		ProductsForDetails detail = Host.product(main, goods);
		Host.click(detail, R.id.shopname);
		BusinessDetails shop = Host.next(detail, BusinessDetails.class);
		assertEquals("Shop" + m[2], Host.text(shop, R.id.shopname));
		assertEquals("长安街1号", Host.text(shop, R.id.address));
		assertEquals(m[2], Host.text(shop, R.id.mobile));
		assertEquals("About Shop" + m[2], Host.text(shop, R.id.introduction));
		AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.gridview);
		assertEquals(Arrays.asList(service), names(grid));
		Host.click(shop, R.id.goods_btn);
		assertEquals(Arrays.asList(goods), names(grid));
		grid.performItemClick(null, 0, 0);
		assertEquals(goodsId, Host.next(shop, ProductsForDetails.class).getIntent().getStringExtra("id"));
		assertEquals(1, ((AdapterView<?>) shop.findViewById(R.id.listview)).getCount());
		Host.click(shop, R.id.morebtn);
		showsComment(Host.next(shop, AllComments.class), "Nice shop");
		Host.click(shop, R.id.collection_btn);
		assertEquals("收藏成功", Host.toast());
		// The favourite shop opens from the member's list; there it is unfavourited, dialled and chatted with.
		Host.click(me, R.id.merchants);
		CollectionMerchants favourites = Host.next(me, CollectionMerchants.class);
		View list = favourites.findViewById(R.id.listview);
		assertEquals(Arrays.asList("Shop" + m[2]), names(list));
		Host.list(list).performItemClick(null, 1, 1);
		shop = Host.next(favourites, BusinessDetails.class);
		assertEquals(m[1], shop.getIntent().getStringExtra("shopid"));
		Host.click(shop, R.id.collection_btn);
		assertEquals("已取消收藏", Host.toast());
		Host.click(shop, R.id.callphone);
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + m[2], dial.getDataString());
		Host.click(shop, R.id.chat);
		assertEquals(m[2], Host.next(shop, ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	/** The shop page's member actions: logged out they lead to the login; the owner cannot chat with his own shop. */
	@Test
	public void shopPageForGuestAndOwner() throws Exception {
		String[] m = merchant("北京市_北京市_东城区", "39.91", "116.40");
		product(m[0], "Horn" + m[1], "121", "25", "1");
		ProductsForDetails detail = Host.product(Host.launch(), "Horn" + m[1]);
		Host.click(detail, R.id.shopname);
		BusinessDetails shop = Host.next(detail, BusinessDetails.class);
		Host.click(shop, R.id.collection_btn);
		Host.next(shop, LoginActivity.class);
		Host.click(shop, R.id.chat);
		Host.loginFrom(shop, m[2]);
		Host.click(shop, R.id.chat);
		assertEquals("不能和自己聊天", Host.toast());
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	/** Job 7: nearby services (tiles, links) within 30 km of the located position, sorted; hot services' links. */
	@Test
	public void nearbyAndHotServices() throws Exception {
		String[] near = merchant("北京市_北京市_东城区", "39.91", "116.40");
		String[] mid = merchant("北京市_北京市_朝阳区", "39.99", "116.48");
		String[] far = merchant("广东省_深圳市_南山区", "22.54", "114.06");
		String a = "Clean" + near[1] + "Near", b = "Clean" + near[1] + "Mid";
		String nearId = product(near[0], a, "211", "50", "2");
		product(mid[0], b, "211", "30", "2");
		product(far[0], "Clean" + near[1] + "Far", "211", "10", "2");
		OneActivity home = Host.tab(Host.launch(), "tab1", OneActivity.class);
		NearServe nearby = Host.icon(home, 1, NearServe.class);
		assertEquals("洗车", Host.text(nearby, R.id.onerow_text_1));
		AdapterView<?> links = (AdapterView<?>) nearby.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("违章查询", "停车场"), names(links));
		links.performItemClick(null, 0, 0);
		Intent view = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/weizhang", view.getDataString());
		Host.click(nearby, R.id.beauty);
		AutoBeauty services = Host.next(nearby, AutoBeauty.class);
		assertEquals("洗车", Host.text(services, R.id.title));
		View list = services.findViewById(R.id.listview);
		awaitOrder(list, "Clean" + near[1], b, a);
		Host.click(services, R.id.sorting_sales);
		awaitOrder(list, "Clean" + near[1], a, b);
		Host.click(services, R.id.sorting_synthesize);
		Host.popup().findViewById(R.id.priceasc).performClick();
		awaitOrder(list, "Clean" + near[1], b, a);
		int i = names(list).indexOf(a) + 1;
		Host.list(list).performItemClick(null, i, i);
		assertEquals(nearId, Host.next(services, ProductsForDetails.class).getIntent().getStringExtra("id"));
		PopularServices hot = Host.icon(home, 2, PopularServices.class);
		AdapterView<?> hotLinks = (AdapterView<?>) hot.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("年检代办", "车险报价"), names(hotLinks));
		hotLinks.performItemClick(null, 1, 1);
		view = shadowOf(hot).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/insurance", view.getDataString());
	}

	// ---- steps through the app

	/** Picks a province through the home page's city label. */
	private static void pickProvince(OneActivity home, String name) throws Exception {
		Host.click(home, R.id.city);
		SwitchCity picker = Host.next(home, SwitchCity.class);
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.mygridview);
		int i = names(grid).indexOf(name);
		grid.performItemClick(null, i, i);
		assertTrue(picker.isFinishing());
		Host.resume(home);
	}

	/** Searches from the home page; the names found. */
	private static List<String> search(OneActivity home, String keyword) throws Exception {
		Host.click(home, R.id.search);
		SearchActivity search = Host.next(home, SearchActivity.class);
		Host.type(search, R.id.search_ed, keyword);
		Host.click(search, R.id.seach_button);
		return names(search.findViewById(R.id.listview));
	}

	/** The comments screen lists the one comment; its picture opens the picture pager. */
	private static void showsComment(AllComments comments, String text) throws Exception {
		View list = comments.findViewById(R.id.listview);
		Host.waitFor(() -> texts(list, "getContents").equals(Arrays.asList(text)));
		ViewGroup pictures = (ViewGroup) Host.list(list).getChildAt(1).findViewById(R.id.container);
		pictures.getChildAt(0).performClick();
		ShowCommentPic pager = Host.next(comments, ShowCommentPic.class);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/** The row view of a list position, scrolled into sight. */
	private static View row(AdapterView<?> list, int position) throws Exception {
		list.setSelection(position);
		Host.pass(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The flash-sale countdown shown on the home page, in seconds. */
	private static long countdown(OneActivity home) {
		return Long.parseLong(Host.text(home, R.id.hour)) * 3600 + Long.parseLong(Host.text(home, R.id.minute)) * 60
				+ Long.parseLong(Host.text(home, R.id.second));
	}

	/** Waits until the list's items named with the prefix come in the given order. */
	private static void awaitOrder(View list, String prefix, String... order) throws Exception {
		Host.waitFor(() -> {
			List<String> mine = new ArrayList<String>();
			for (String n : names(list)) {
				if (n.startsWith(prefix)) {
					mine.add(n);
				}
			}
			return mine.equals(Arrays.asList(order));
		});
	}

	// ---- setup through the replacement's endpoints

	/** A new member with an approved shop ("Shop" + phone) in the city at lat, lng: {memberid, shopid, phone}. */
	private static String[] merchant(String city, String lat, String lng) throws Exception {
		String phone = Host.member();
		String shop = Server.shop(phone, "city", city, "lat", lat, "lng", lng, "address", "长安街1号", "description",
				"About Shop" + phone);
		return new String[] { Server.memberid(phone), shop, phone };
	}

	/** Publishes goods (type 1) or a service (type 2) with one picture; returns its id. */
	private static String product(String member, String name, String cateid, String price, String type,
			Object... more) throws Exception {
		return Server.product(member, name, Server.join(new Object[] { "cateid", cateid, "price", price, "type", type,
				"productstock", "50", "description", "About " + name, "file0", Server.png() }, more));
	}

	/** The names of a list's items, in order (header rows left out). */
	private static List<String> names(View list) throws Exception {
		return texts(list, "getName");
	}

	/** A text of each of a list's items, read through the getter named. */
	private static List<String> texts(View list, String getter) throws Exception {
		AdapterView<?> l = Host.list(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++) {
			Object item = l.getItemAtPosition(i);
			if (item != null) {
				names.add((String) item.getClass().getMethod(getter).invoke(item));
			}
		}
		return names;
	}

	/** The home page's advert view for advert i (pages hold advert i at i + 1). */
	private static View advert(OneActivity home, int i) throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		pager.setCurrentItem(i + 1, false);
		Host.settle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (Integer.valueOf(i).equals(pager.getChildAt(c).getTag())) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("no advert " + i);
	}

	/** Applies for a promotion (type 1 flash sale, 2 group buy) and has the operator approve or refuse it. */
	private static void promotion(String shop, String product, String type, String begin, String end, String price,
			boolean ok) throws Exception {
		Server.call("/json/productpromotion/add.aspx", "shopid", shop, "productid", product, "type", type, "begindate", begin,
				"enddate", end, "price", price);
		Server.approve("promotion", Server.pending("promotion", "productid", product).getString("id"), ok);
	}

	/** A new buyer buys the product once, receives it and reviews it (score 1-5, one picture). */
	private static void review(String productid, String text, int score) throws Exception {
		String phone = Host.member();
		String buyer = Server.memberid(phone);
		String order = Server.order(buyer, Server.address(buyer, phone), productid, 4);
		Server.call("/json/comment/add.aspx", "memberid", buyer, "pid", "0", "details", Server.line(order) + "," + text + ","
				+ score, "file0", Server.png());
	}
}
