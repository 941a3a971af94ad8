/*
 * Robolectric tests drive the buyer's order jobs through the app's screens, with their data set up
 * over HTTP by Server. Each test first publishes goods with goods(), which stores the merchant and
 * product ids in static fields. It then creates a buyer with buyer(), which stores the phone,
 * member id and address id. login() and order() read those fields, so goods() and buyer() must run
 * before them. Host helpers move between activities, wait for lists to load and read toasts, and
 * each test asserts on screen text, totals and visibility.
 */
package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Cart, checkout and payment, my orders, confirm receipt and review, refunds and returns. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/** The last buyer's phone, member id and address id; the last goods' id and their merchant's member id. */
	private static String phone, memberid, addressid, productid, merchantid;

	@Test
	public void cart() throws Exception {
		// The lamp carries a freight of 5; the cart totals below leave it out and only the order
		// confirmation adds it.
		String a = goods("Lamp", "12.5", "freight", "5");
		String c = a.replace("Lamp", "Fuse"); // a second line of the lamp's shop
		// Published under merchantid, which still holds the lamp's merchant here; the goods() call
		// on the next line overwrites it.
		Server.product(merchantid, c, "price", "4", "originalprice", "4", "productstock", "50");
		String b = goods("Mat", "3");
		// The buyer has a default address but is not logged in yet, so the cart tab first shows
		// its logged-out tip.
		MainActivity main = buyer(true);
		ThreeAcitivty empty = Host.tab(main, "tab3", ThreeAcitivty.class);
		assertEquals("您还未登录，请先登录", Host.text(empty, R.id.tip));
		Host.click(empty, R.id.button);
		Host.login(empty, phone);
		Host.pass(600);
		assertEquals("购物车还是空的，去选几件中意的商品", Host.text(empty, R.id.tip));
		assertEquals("已加入购物车", addToCart(main, a, 2));
		assertEquals("已加入购物车", addToCart(main, c, 1));
		assertEquals("已加入购物车", addToCart(main, b, 1));

		ThreeAcitivty cart = Host.tab(main, "tab3", ThreeAcitivty.class);
		ListView shops = Host.list(cart, R.id.listview);
		// More than one child means the shop rows are laid out: the lamp and fuse share one shop
		// row and the mat has its own.
		Host.waitFor(() -> shops.getChildCount() > 1);
		String screen = Host.screen(cart);
		assertTrue(screen, screen.contains("Shop" + a + "\n编辑\n" + a + "\n￥12.5\n-\n2\n+\n" + c));
		Host.click(cart, R.id.settlement);
		assertEquals("请先选择商品", Host.toast());
		CheckBox all = (CheckBox) cart.findViewById(R.id.foot_layout).findViewById(R.id.check);
		all.performClick();
		Host.settle();
		// 12.5 × 2 + 4 × 1 + 3 × 1 = 32.0, with no freight.
		assertEquals("￥32.0", Host.text(cart, R.id.payprice));
		item(Host.row(shops, a), a).findViewById(R.id.add).performClick(); // 3 lamps: 2 saved, 1 more
		Host.settle();
		assertEquals("3", Host.text(item(Host.row(shops, a), a), R.id.number));
		// 12.5 × 3 + 4 + 3 = 44.5.
		assertEquals("￥44.5", Host.text(cart, R.id.payprice));
		remove(Host.row(shops, a), c); // one line of two
		// 44.5 − 4 for the removed fuse = 40.5.
		assertEquals("￥40.5", Host.text(cart, R.id.payprice));
		item(Host.row(shops, b), b).findViewById(R.id.check_button).performClick(); // the mat left out
		Host.settle();
		// 40.5 − 3 for the unchecked mat = 37.5; with one line unchecked, the select-all box
		// clears.
		assertEquals("￥37.5", Host.text(cart, R.id.payprice));
		assertFalse(all.isChecked());
		remove(Host.row(shops, b), b); // the shop's last line
		assertEquals("删除成功", Host.toast());
		assertFalse(Host.screen(cart).contains(b));
		// Once the unchecked mat is gone, every remaining line is checked, so select-all is set
		// again.
		assertTrue(all.isChecked());

		Host.click(cart, R.id.settlement);
		MakeSureOrder order = Host.next(cart, MakeSureOrder.class);
		// 37.5 for three lamps plus the lamp's freight of 5.
		assertEquals("￥42.5", Host.text(order, R.id.total));
		assertTrue(Host.screen(order).contains("Shop" + a + "  " + a + "   ￥12.5 × 3  运费￥5"));
	}

	@Test
	public void checkoutUnpaid() throws Exception {
		// 20 × 2 + freight 6 = 46.0 on the confirmation; the order list later shows it as ￥46.
		String a = goods("Charger", "20", "freight", "6");
		MainActivity main = login(buyer(true));
		ProductsForDetails detail = Host.product(main, a);
		detail.findViewById(R.id.numbers).findViewById(R.id.add).performClick();
		Host.click(detail, R.id.buynow);
		MakeSureOrder order = Host.next(detail, MakeSureOrder.class);
		assertEquals("Wang Li  " + phone + "\n北京市_朝阳区 1 Main St", Host.text(order, R.id.receiver));
		assertEquals("￥46.0", Host.text(order, R.id.total));
		Host.click(order, R.id.submit);
		// This test has no PayTask shadow, so the confirmation closes with the payment unfinished
		// and the order stays unpaid.
		Host.waitFor(() -> order.isFinishing());
		assertEquals("支付未完成，可在我的订单中继续支付", Host.toast());
		String screen = Host.screen(orders(main, R.id.pay));
		assertTrue(screen, screen.contains("Shop" + a + "\n待付款\n" + a) && screen.contains("合计:\t￥46\n"));
	}

	@Test
	public void checkoutWantsAddress() throws Exception {
		String a = goods("Fuse", "2");
		// buyer(false) leaves the buyer without an address, so submitting is refused with a toast
		// and the confirmation stays open.
		MainActivity main = login(buyer(false));
		ProductsForDetails detail = Host.product(main, a);
		Host.click(detail, R.id.buynow);
		MakeSureOrder order = Host.next(detail, MakeSureOrder.class);
		Host.click(order, R.id.submit);
		assertEquals("请选择收货地址", Host.toast());
		assertFalse(order.isFinishing());
	}

	/**
	 * PaidPayTask answers every pay call with status 9000; the alipay package must be instrumented
	 * for Robolectric to apply that shadow.
	 */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void checkoutPaid() throws Exception {
		String a = goods("Cushion", "30");
		MainActivity main = login(buyer(true));
		ProductsForDetails detail = Host.product(main, a);
		Host.click(detail, R.id.buynow);
		MakeSureOrder order = Host.next(detail, MakeSureOrder.class);
		Host.click(order, R.id.submit);
		Host.waitFor(() -> order.isFinishing());
		OrderFulfillment done = Host.next(order, OrderFulfillment.class);
		assertEquals("Wang Li  " + phone, Host.text(done, R.id.contact));
		assertEquals("北京市朝阳区1 Main St", Host.text(done, R.id.address));
		assertEquals("￥30", Host.text(done, R.id.pay_price));
		// The sales count reads 1 after this single paid order.
		assertTrue(Host.screen(done).contains(a + "\n￥30\n销量:1"));
		String screen = Host.screen(orders(main, R.id.delivery));
		assertTrue(screen, screen.contains("Shop" + a + "\n待发货\n" + a));
	}

	@Test
	public void myOrders() throws Exception {
		goods("Wiper", "8");
		MainActivity main = login(buyer(true));
		// One order of the last goods for each status 1 to 4, so each of the four tabs holds
		// exactly one order.
		for (int status = 1; status <= 4; status++) {
			order(status);
		}
		String[] labels = { "待付款", "待发货", "待收货", "待评价" };
		int[] buttons = { R.id.pay, R.id.delivery, R.id.receiving, R.id.evaluate };
		for (int i = 0; i < 4; i++) {
			String screen = Host.screen(Host.list(orders(main, buttons[i]), R.id.listview));
			for (int j = 0; j < 4; j++) {
				// On tab i only label i appears; the other three labels must be absent.
				assertEquals(labels[j] + " on tab " + i, i == j, screen.contains(labels[j]));
			}
		}
		MyOrders all = orders(main, R.id.all);
		// The adapter counts one item beyond the four orders, here and after the filter below (1 +
		// 1).
		assertEquals(1 + 4, Host.list(all, R.id.listview).getAdapter().getCount());
		Host.click(all, R.id.wait_evaluate);
		Host.waitFor(() -> Host.list(all, R.id.listview).getAdapter().getCount() == 1 + 1);
		assertTrue(Host.screen(Host.list(all, R.id.listview)).contains("待评价"));
		Host.click(all, R.id.evaluate);
		Host.next(all, ReleaseEvaluate.class);

		// On the unpaid tab, paying without a PayTask shadow ends in the payment-failed toast.
		Host.click(orders(main, R.id.pay), R.id.pay);
		Host.waitFor(() -> "支付失败".equals(Host.toast()));

		MyOrders receiving = orders(main, R.id.receiving);
		Host.click(receiving, R.id.jumpdetails);
		OrderDetails details = Host.next(receiving, OrderDetails.class);
		assertEquals("Wang Li " + phone + " 北京市朝阳区1 Main St", Host.text(details, R.id.receiver));
		assertEquals("￥8", Host.text(details, R.id.price));
		assertEquals(View.VISIBLE, details.findViewById(R.id.confirm).getVisibility());
		// Confirming from the list removes the order from the receiving tab, leaving only the
		// single extra adapter item.
		Host.click(receiving, R.id.confirm);
		assertEquals("确认收货成功", Host.toast());
		Host.waitFor(() -> Host.list(receiving, R.id.listview).getAdapter().getCount() == 1);
	}

	@Test
	public void receiveAndReview() throws Exception {
		String a = goods("Mirror", "15");
		MainActivity main = login(buyer(true));
		// A shipped order, so its details offer confirmation of receipt.
		order(3);
		OrderDetails details = details(main, R.id.receiving, a);
		Host.click(details, R.id.confirm);
		assertEquals("确认收货成功", Host.toast());
		// Confirming swaps the confirm button for the evaluate button.
		assertEquals(View.GONE, details.findViewById(R.id.confirm).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.evaluate).getVisibility());
		ListView lines = (ListView) details.findViewById(R.id.list);
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		ReleaseEvaluate review = Host.next(details, ReleaseEvaluate.class);
		Host.click(review, R.id.published);
		assertEquals("请填写您对商品的评论", Host.toast());

		picture(review);
		picture(review);
		String third = picture(review);
		LinearLayout pictures = (LinearLayout) review.findViewById(R.id.container);
		// Three pictures plus one further child of the container.
		assertEquals(3 + 1, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		DelectEvaluateImg preview = Host.next(review, DelectEvaluateImg.class);
		Host.click(preview, R.id.delect);
		Host.click(preview, R.id.delect); // the first two deleted
		Host.click(preview, R.id.goback);
		Host.returnTo(review, preview);
		// After the two deletes, only the third picture and the extra child remain.
		assertEquals(1 + 1, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		preview = Host.next(review, DelectEvaluateImg.class);
		// The preview gets the remaining picture paths as a list under SER_KEY, in the same form
		// picture() builds them.
		assertEquals(Arrays.asList(third), preview.getIntent().getSerializableExtra("SER_KEY"));
		Host.click(preview, R.id.goback);
		Host.returnTo(review, preview);
		((RatingBar) review.findViewById(R.id.commodity_goods)).setRating(4);
		Host.type(review, R.id.cont, "Clear and sturdy");
		Host.click(review, R.id.published);
		Host.waitFor(() -> review.isFinishing());
		assertEquals("评价成功", Host.toast());
		Host.returnTo(details, review);
		// A published review hides the details' evaluate button.
		assertEquals(View.GONE, details.findViewById(R.id.evaluate).getVisibility());

		ProductsForDetails product = Host.product(main, a);
		Host.click(product, R.id.comments);
		AllComments comments = Host.next(product, AllComments.class);
		ListView list = Host.list(comments, R.id.listview);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		View comment = Host.row(list, "Clear and sturdy");
		assertEquals(4f, ((RatingBar) comment.findViewById(R.id.productscore)).getRating(), 0);
		// The one picture on the published comment is the third one, the only picture kept on the
		// review.
		assertEquals(1, ((LinearLayout) comment.findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void refundRules() throws Exception {
		String a = goods("Pump", "30");
		MainActivity main = login(buyer(true));
		// A paid order not yet shipped offers a refund; the shipped order in returnShipsBack
		// offers a return instead.
		order(2);
		ApplicationAftersales apply = apply(details(main, R.id.delivery, a), "退款");
		assertEquals("申请退款", Host.text(apply, R.id.statustype));
		// The amount hint shows the line's paid price, 30.0.
		assertEquals("最大退款金额(￥30.0)", ((TextView) apply.findViewById(R.id.price)).getHint().toString());
		// Checks run in this order: amount present, amount not above 30 (30.5 fails), reason,
		// description; each missing field gets its own toast.
		Host.click(apply, R.id.apply_button);
		assertEquals("请填写退款金额", Host.toast());
		Host.type(apply, R.id.price, "30.5");
		Host.click(apply, R.id.apply_button);
		assertEquals("不得超过商品的支付价格", Host.toast());
		Host.type(apply, R.id.price, "30");
		Host.click(apply, R.id.apply_button);
		assertEquals("请填写原因", Host.toast());
		Host.type(apply, R.id.reason, "Not needed");
		Host.click(apply, R.id.apply_button);
		assertEquals("请填写说明", Host.toast());
		Host.type(apply, R.id.description, "Ordered twice");
		Host.click(apply, R.id.apply_button);
		assertEquals("申请已提交", Host.toast());
		assertTrue(apply.isFinishing());

		View row = Host.row((ListView) refunds(main).findViewById(R.id.listview), a);
		assertEquals("申请退款", ((TextView) row.findViewById(R.id.status)).getText().toString());
		assertEquals("￥30", ((TextView) row.findViewById(R.id.refundprice)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.footlayout).getVisibility());
	}

	@Test
	public void returnShipsBack() throws Exception {
		String a = goods("Jack", "45");
		MainActivity main = login(buyer(true));
		// The order id is kept to look up its goods line for the operator's status update below.
		String order = order(3);
		ApplicationAftersales apply = apply(details(main, R.id.receiving, a), "退货");
		assertEquals("申请退货", Host.text(apply, R.id.statustype));
		Host.type(apply, R.id.price, "45");
		Host.type(apply, R.id.reason, "Wrong size");
		Host.type(apply, R.id.description, "Too small");
		Host.click(apply, R.id.addimg);
		// The add-picture button starts a picker for a result; the test answers it with a gallery
		// picture's Uri.
		IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		// Also takes the next plain started-activity entry off the queue, so that entry is not
		// left queued.
		shadowOf(apply).getNextStartedActivity();
		shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add()));
		Host.click(apply, R.id.apply_button);
		assertEquals("申请已提交", Host.toast());
		// The seller agrees (the merchant's part).
		Host.operator("/json/order/update.aspx?status=13&orderdetailid=" + Server.line(order));

		RefundActivity refunds = refunds(main);
		View row = Host.row((ListView) refunds.findViewById(R.id.listview), a);
		assertTrue(Host.screen(row).contains("卖家同意"));
		row.findViewById(R.id.jumpdetails).performClick();
		RefundMessage messages = Host.next(refunds, RefundMessage.class);
		ListView thread = (ListView) messages.findViewById(R.id.listview);
		// Waits until the thread has more than one row before looking for the seller's agreement.
		Host.waitFor(() -> thread.getChildCount() > 1);
		Host.row(thread, "商家同意了您的退货申请").performClick();
		RefundDetails refund = Host.next(messages, RefundDetails.class);
		assertEquals("退货", Host.text(refund, R.id.fefundtype));
		assertEquals("45元", Host.text(refund, R.id.returnprice));
		assertEquals("Wrong size", Host.text(refund, R.id.reason));
		assertEquals("商家姓名:\tShop" + a, Host.text(refund, R.id.v_shopname));
		// The one picture attached to the application shows in the details' grid.
		assertEquals(1, ((GridView) refund.findViewById(R.id.gv)).getAdapter().getCount());

		Host.click(refund, R.id.logistics);
		LogisticsInformation logistics = Host.next(refund, LogisticsInformation.class);
		Host.click(logistics, R.id.submit);
		// Submitting checks the company first, then the tracking number.
		assertEquals("请选择物流公司", Host.toast());
		Host.click(logistics, R.id.company);
		// The company chooser is a dialog; picking its shunfeng option fills in the company name.
		ShadowDialog.getLatestDialog().findViewById(R.id.shunfeng).performClick();
		assertEquals("顺丰快递", Host.text(logistics, R.id.companyname));
		Host.click(logistics, R.id.submit);
		assertEquals("请填写物流单号", Host.toast());
		Host.scan(logistics, "SF1234567");
		assertEquals("SF1234567", Host.text(logistics, R.id.number));
		Host.click(logistics, R.id.submit);
		assertEquals("提交成功", Host.toast());
		assertTrue(logistics.isFinishing());
		// The thread list of the messages screen, still open, is reused to reopen the details,
		// which now show the tracking number.
		Host.row(thread, "商家同意了您的退货申请").performClick();
		assertEquals("物流单号:SF1234567", Host.text(Host.next(messages, RefundDetails.class), R.id.tv_logistics));
	}

	// ---- helpers

	private static String addToCart(MainActivity main, String name, int count) throws Exception {
		ProductsForDetails detail = Host.product(main, name);
		// The assertions in cart show quantity starts at one, so count − 1 clicks give count;
		// count 1 adds a single unit.
		for (int i = 1; i < count; i++) {
			detail.findViewById(R.id.numbers).findViewById(R.id.add).performClick();
		}
		Host.click(detail, R.id.addcart);
		return Host.toast();
	}

	/** MyOrders as the Me tab's order button opens it, once its list has loaded. */
	private static MyOrders orders(MainActivity main, int button) throws Exception {
		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, button);
		MyOrders orders = Host.next(me, MyOrders.class);
		ListView list = Host.list(orders, R.id.listview);
		// Waiting for an adapter and more than one child makes sure order rows exist before
		// callers read them.
		Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return orders;
	}

	/** OrderDetails of the order with the goods, from a MyOrders tab. */
	private static OrderDetails details(MainActivity main, int button, String goods) throws Exception {
		MyOrders orders = orders(main, button);
		// The row is found by the goods name; settling lets the click start OrderDetails before
		// Host.next reads it.
		Host.row(Host.list(orders, R.id.listview), goods).findViewById(R.id.jumpdetails).performClick();
		Host.settle();
		return Host.next(orders, OrderDetails.class);
	}

	/** ApplicationAftersales from the first goods line's after-sale button, checking its label. */
	private static ApplicationAftersales apply(OrderDetails details, String label) throws Exception {
		// Only the first goods line is used; the orders in these tests hold one line each.
		TextView button = (TextView) ((ListView) details.findViewById(R.id.list)).getChildAt(0)
				.findViewById(R.id.return_button);
		assertEquals(label, button.getText().toString());
		button.performClick();
		return Host.next(details, ApplicationAftersales.class);
	}

	/** The Me tab's after-sales list. */
	private static RefundActivity refunds(MainActivity main) throws Exception {
		FourAcitivty me = Host.tab(main, "tab4", FourAcitivty.class);
		Host.click(me, R.id.refund);
		return Host.next(me, RefundActivity.class);
	}

	/** Adds a picture to the review from the gallery; returns its file. */
	private static String picture(ReleaseEvaluate review) throws Exception {
		Uri picture = Host.photo(review, R.id.add_img_button);
		// The path is gallery plus the Uri's last segment plus .png under the files dir, the form
		// compared with SER_KEY in receiveAndReview.
		return new File(review.getFilesDir(), "gallery" + picture.getLastPathSegment() + ".png").getPath();
	}

	/** The goods line of a cart shop row. */
	private static View item(View shop, String name) {
		return Host.row((ListView) shop.findViewById(R.id.listview), name);
	}

	/** Deletes the goods line of a cart shop row through the shop's edit button. */
	private static void remove(View shop, String name) throws Exception {
		// Edit mode is switched on before the line's remove button is clicked; settling between
		// the steps lets the row update.
		shop.findViewById(R.id.editor_button).performClick();
		Host.settle();
		item(shop, name).findViewById(R.id.remove_button).performClick();
		Host.settle();
	}

	/** A new buyer (with a default address or none); the app started, nobody logged in. */
	private static MainActivity buyer(boolean address) throws Exception {
		// Sets the statics that login() and order() read; addressid changes only when address is
		// true.
		phone = Host.member();
		memberid = Server.memberid(phone);
		if (address) {
			addressid = Server.address(memberid, phone);
		}
		return Host.launch();
	}

	/** Logs the buyer in through the Me tab. */
	private static MainActivity login(MainActivity main) throws Exception {
		Host.me(main, R.id.all, phone);
		return main;
	}

	/** Setup: the buyer's order of one of the last goods, moved on to the status (1 unpaid .. 4 received). */
	private static String order(int status) throws Exception {
		// Uses the current memberid, addressid and productid, so goods() and buyer(true) must run
		// first.
		return Server.order(memberid, addressid, productid, status);
	}

	/**
	 * Counter appended to goods names so that goods made within one nanoTime window still differ.
	 */
	private static int names;

	/** A merchant with an approved shop publishes goods (fields add to them); returns the goods' unique name. */
	private static String goods(String name, String price, Object... fields) throws Exception {
		// For example Lamp + 12345678 + 1: the remainder keeps at most eight digits, and the
		// counter keeps names distinct within a run.
		String unique = name + System.nanoTime() % 100000000 + (++names);
		String merchant = Host.member();
		// The shop is named Shop plus the unique name, which the tests match on screen.
		Server.shop(merchant, "name", "Shop" + unique, "city", "北京市_北京市_朝阳区", "address", "2 Shop St");
		merchantid = Server.memberid(merchant);
		// The fields are appended after the default price, original price and stock; afterwards
		// merchantid and productid refer to these goods.
		productid = Server.product(merchantid, unique, Server.join(new Object[] { "price", price, "originalprice", price,
				"productstock", "50" }, fields));
		return unique;
	}
}
