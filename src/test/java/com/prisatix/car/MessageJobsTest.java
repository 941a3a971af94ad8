package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.prisatix.car.fragment.MyShopOrderFragmentOne;
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message centre, chat and footprints. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/**
	 * A message pushed to the member's device shows the home's new-message dot; the home's message button clears it
	 * and opens the member's order and after-sale messages by type; a type lists its messages.
	 */
	@Test
	public void messageCentreShowsTheMembersMessagesByType() throws Exception {
		String[] shop = merchant("Lamp" + Host.phone());
		String buyer = Host.member();
		String buyerId = Server.memberid(buyer);
		String order = order(buyerId, shop[3]);
		MainActivity main = Host.launch();
		OneActivity home = Host.tab(main, "tab1", OneActivity.class);
		FourAcitivty four = Host.me(main, R.id.personal_button, buyer);
		View dot = home.findViewById(R.id.v_msg);
		assertEquals(View.GONE, dot.getVisibility());
		Server.call("/operator/order", "id", order, "status", "2");
		Server.call("/json/order/fahuo.aspx", "orderid", order, "company", "SF", "number", "SF123", "type", "3");
		Host.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		String line = Server.line(order);
		Server.call("/json/productreturn/add.aspx", "memberid", buyerId, "orderdetailid", line, "type", "3", "amount", "5",
				"reason", "broken");
		Server.call("/json/order/update.aspx", "orderdetailid", line, "status", "12");

		Host.click(home, R.id.jump_messaging);
		MessageCenter centre = Host.next(home, MessageCenter.class);
		Host.returnTo(home, centre);
		assertEquals(View.GONE, dot.getVisibility());
		ListView list = (ListView) centre.findViewById(R.id.listview);
		String orders = row(list, 0), afterSales = row(list, 1);
		assertTrue(orders, orders.contains("订单消息") && orders.contains("订单已发货") && orders.endsWith("1\n"));
		assertTrue(afterSales, afterSales.contains("售后消息") && afterSales.contains("商家拒绝了您的退款申请")
				&& afterSales.endsWith("2\n"));
		assertTrue(row(list, list.getCount() - 1).contains("聊天消息"));

		Host.item(centre, R.id.listview, 1);
		MessageCenter messages = Host.next(centre, MessageCenter.class);
		assertEquals("售后消息", Host.text(messages, R.id.title));
		String screen = Host.screen(messages);
		assertTrue(screen, screen.contains("如有疑问请联系商家")
				&& screen.indexOf("商家拒绝了您的退款申请") < screen.indexOf("您已申请退款"));

		// read messages no longer count as unread
		Host.click(four, R.id.centremessage_button);
		list = (ListView) Host.next(four, MessageCenter.class).findViewById(R.id.listview);
		assertTrue(row(list, 0).endsWith("1\n"));
		assertTrue(row(list, 1).endsWith("商家拒绝了您的退款申请\n"));
	}

	/**
	 * Chat between two members on one device: the buyer's texts from the shop page reach the shop's chats from its
	 * orders (DeliveryDetails, PaymentOderDetailsAty); the reply reaches the buyer's message centre, unread till opened.
	 */
	@Test
	public void buyerAndShopChat() throws Exception {
		String goods = "Mirror" + Host.phone();
		String[] shop = merchant(goods);
		String buyer = Host.member();
		String buyerId = Server.memberid(buyer);
		Server.call("/operator/order", "id", order(buyerId, shop[3]), "status", "2");
		order(buyerId, shop[3]);
		MainActivity main = Host.launch();
		FourAcitivty four = Host.me(main, R.id.personal_button, buyer);
		BusinessDetails page = shopPage(main, goods);
		Host.click(page, R.id.chat);
		ChatActivity chat = Host.next(page, ChatActivity.class);
		assertEquals(shop[0], Host.text(chat, R.id.title));
		Host.type(chat, R.id.cont, " ");
		Host.click(chat, R.id.send);
		say(chat, "Is it in stock?");
		say(chat, "And in red?");
		assertEquals("", Host.text(chat, R.id.cont));
		String texts = buyer + "\nIs it in stock?\n" + buyer + "\nAnd in red?\n";
		assertEquals(texts, texts(chat));
		Host.click(four, R.id.setting_button);
		Host.click(Host.next(four, SettingsActivity.class), R.id.logout);

		main = Host.launch();
		four = Host.me(main, R.id.personal_button, shop[0]);
		Host.click(four, R.id.enter);
		MerchantsHome home = Host.next(four, MerchantsHome.class);
		Host.item(home, R.id.gridview, 1);
		MyShopOrder orders = Host.next(home, MyShopOrder.class);
		ListView list = Host.list(Host.fragment(orders, MyShopOrderFragmentOne.class).getView().findViewById(R.id.listview));
		Host.waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(1, null, list).findViewById(R.id.jumpdetails).performClick();
		Host.settle();
		DeliveryDetails delivery = Host.next(orders, DeliveryDetails.class);
		Host.click(delivery, R.id.chat);
		chat = Host.next(delivery, ChatActivity.class);
		assertEquals(buyer, Host.text(chat, R.id.title));
		assertEquals(texts, texts(chat));
		say(chat, "Yes, both");
		texts += shop[0] + "\nYes, both\n";

		Host.item(home, R.id.gridview, 12);
		PaymentManageAty unpaid = Host.next(home, PaymentManageAty.class);
		Host.item(unpaid, R.id.pullToRefresh, 1);
		PaymentOderDetailsAty details = Host.next(unpaid, PaymentOderDetailsAty.class);
		Host.click(details, R.id.chat);
		chat = Host.next(details, ChatActivity.class);
		assertEquals(buyer, Host.text(chat, R.id.title));
		assertEquals(texts, texts(chat));

		main = Host.launch();
		four = Host.me(main, R.id.personal_button, buyer);
		Host.click(four, R.id.centremessage_button);
		MessageCenter centre = Host.next(four, MessageCenter.class);
		ListView rows = (ListView) centre.findViewById(R.id.listview);
		assertTrue(row(rows, rows.getCount() - 1).endsWith("最近的聊天消息\n1\n"));
		Host.item(centre, R.id.listview, rows.getCount() - 1);
		chat = Host.next(centre, ChatActivity.class);
		assertEquals(shop[0], Host.text(chat, R.id.title));
		assertEquals(texts, texts(chat));
		Host.resume(centre);
		assertTrue(row(rows, rows.getCount() - 1).endsWith("最近的聊天消息\n"));
	}

	/** The other message buttons open the centre for a member and the login for a guest. */
	@Test
	public void messageButtonsOfOtherScreens() throws Exception {
		String goods = "Brush" + Host.phone();
		merchant(goods);
		String buyer = Host.member();
		MainActivity main = Host.launch();
		OneActivity home = Host.tab(main, "tab1", OneActivity.class);
		Host.click(home, R.id.jump_messaging);
		Host.next(home, LoginActivity.class);
		Host.me(main, R.id.personal_button, buyer);
		Host.click(home, R.id.jump_messaging);
		Host.next(home, MessageCenter.class);
		Host.click(home, R.id.more);
		CommodityClassify classify = Host.next(home, CommodityClassify.class);
		Host.click(classify, R.id.jump_messaging);
		Host.next(classify, MessageCenter.class);
		Host.item(classify, R.id.gridview, 0);
		CommodityActivity list = Host.next(classify, CommodityActivity.class);
		Host.click(list, R.id.msg);
		Host.next(list, MessageCenter.class);
		ProductsForDetails product = Host.product(main, goods);
		Host.click(product, R.id.graphicbtn);
		Host.click(product, R.id.graphic_msg);
		Host.next(product, MessageCenter.class);
	}

	/** A guest's chat asks for the login; a merchant can't chat with the own shop. */
	@Test
	public void chatRules() throws Exception {
		String goods = "Jack" + Host.phone();
		String[] shop = merchant(goods);
		MainActivity main = Host.launch();
		BusinessDetails page = shopPage(main, goods);
		Host.click(page, R.id.chat);
		Host.next(page, LoginActivity.class);

		Host.me(main, R.id.personal_button, shop[0]);
		page = shopPage(main, goods);
		Host.click(page, R.id.chat);
		assertEquals("不能和自己聊天", Host.toast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** The account signed in on another device: the chat service's conflict leads to the login, signing in again home. */
	@Test
	public void signInConflictLeadsToLoginAndBackHome() throws Exception {
		String phone = Host.member();
		MainActivity main = Host.launch();
		FourAcitivty four = Host.me(main, R.id.personal_button, phone);
		assertFalse(main.isFinishing());
		EMChatManager.getInstance().loginOnOtherDevice();
		Host.settle();
		assertTrue(main.isFinishing() && four.isFinishing());
		LoginActivity login = Host.loginFrom(main, phone);
		Host.next(login, MainActivity.class);
		assertFalse(StaticData.isConflict);
	}

	/** Footprints: goods viewed show in FootprintsActivity from the Me tab, newest first and once each; a row opens them. */
	@Test
	public void viewedGoodsShowAsFootprints() throws Exception {
		String first = "Wiper" + Host.phone(), second = "Horn" + Host.phone();
		String[] shop = merchant(first);
		merchant(second);
		String buyer = Host.member();
		MainActivity main = Host.launch();
		Host.product(main, second).finish();
		Host.product(main, first).finish();
		Host.product(main, second).finish();
		FourAcitivty four = Host.me(main, R.id.footprints, buyer);
		assertEquals("2", Host.text(four, R.id.footprint_number));
		Host.click(four, R.id.footprints);
		FootprintsActivity footprints = Host.next(four, FootprintsActivity.class);
		ListView list = (ListView) footprints.findViewById(R.id.listview);
		assertEquals(second + "\n￥25\n", row(list, 0));
		assertTrue(row(list, 1).startsWith(first + "\n"));
		Host.item(footprints, R.id.listview, 1);
		assertEquals(shop[3], Host.next(footprints, ProductsForDetails.class).getIntent().getStringExtra("id"));
	}

	/** The shop page of goods, from the goods' page. */
	private static BusinessDetails shopPage(MainActivity main, String goods) throws Exception {
		ProductsForDetails product = Host.product(main, goods);
		Host.click(product, R.id.shopname);
		return Host.next(product, BusinessDetails.class);
	}

	/** Sends a text in the chat. */
	private static void say(ChatActivity chat, String text) throws Exception {
		Host.type(chat, R.id.cont, text);
		Host.click(chat, R.id.send);
	}

	/** The chat's texts, each under its sender (the time left out). */
	private static String texts(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		String texts = "";
		for (int i = 0; i < list.getCount(); i++) {
			texts += row(list, i);
		}
		return texts.replaceAll("  \\d\\d-\\d\\d \\d\\d:\\d\\d\n", "\n");
	}

	/** The texts of a list's row as the list draws it. */
	private static String row(AdapterView<ListAdapter> list, int position) {
		return Host.screen(list.getAdapter().getView(position, null, list));
	}

	/**
	 * A merchant with an approved shop selling goods: {phone, memberid, shopid, productid}. The shop is in
	 * the province the app searches in (the located one).
	 */
	private static String[] merchant(String goods) throws Exception {
		String phone = Host.member();
		String id = Server.memberid(phone);
		String province = StaticData.provincial.isEmpty() ? "北京市" : StaticData.provincial;
		String shopid = Server.shop(phone, "name", "Shop of " + goods, "city", province + "_市_区", "address", "Road 1");
		return new String[] { phone, id, shopid, Server.product(id, goods, "price", "25", "productstock", "9") };
	}

	/** The buyer's unpaid order of one product; returns the order id. */
	private static String order(String buyerId, String product) throws Exception {
		return Server.order(buyerId, Server.address(buyerId, "13800000000"), product, 1);
	}
}
