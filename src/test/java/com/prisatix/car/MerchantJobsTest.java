/*
 * Drives the app's merchant side end to end under Robolectric, against the backend that Host
 * starts in this JVM: becoming a merchant, publishing and editing goods and services, promotions,
 * shop orders, shipping, refunds, the shop profile, comment replies, the specialty store, the
 * wallet and referrals. Each test makes its own member and, where needed, a shop, goods and a
 * buyer through backend calls, then works the screens with Host's helpers and checks toasts, shown
 * text and the backend's records. The static fields carry state between helpers within a test:
 * main is set by me(), so every helper that opens a tab needs me() or merchant() to have run
 * first, and order() needs newBuyer() to have run first.
 */
package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.fragment.AddCustomSpec;
import com.prisatix.car.fragment.MyShopOrderFragmentOne;
import com.prisatix.car.fragment.MyShopOrderFragmentThree;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Become a merchant; goods and services; promotions; shop orders, shipping and refunds;
 * shop profile and replies; specialty store; wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {
	@Test
	public void becomeMerchant() throws Exception {
		// A fresh phone from Host.member keeps this test's member and shop apart from those of
		// other tests sharing the same backend.
		String phone = Host.member();
		// Launches the app and logs in through the login screen that the Me tab's enter button
		// opens; this also sets main.
		FourAcitivty me = me(phone);
		Host.click(me, R.id.enter);
		ApplicationEnter apply = Host.next(me, ApplicationEnter.class);
		Host.type(apply, R.id.title, "Shop" + phone);
		Host.click(apply, R.id.city);
		// The area picker is a chain of three popups (province, city, district); each pick shows a
		// new popup, so popupList is fetched again for every level.
		Host.pick(Host.popupList(), "广东省");
		Host.pick(Host.popupList(), "广州市");
		Host.pick(Host.popupList(), "天河区");
		// The field shows only the city level, while the backend stores all three levels joined
		// with underscores, as checked below.
		assertEquals("广州市", Host.text(apply, R.id.city));
		Host.type(apply, R.id.address, "天河区天河路208号");
		Host.click(apply, R.id.classify_button);
		ServiceClassify classify = Host.next(apply, ServiceClassify.class);
		Host.item(classify, R.id.listview, 0);
		Host.returnTo(apply, classify);
		Host.click(apply, R.id.sendmsm);
		// The code typed is the one Server.sms reports for this phone after the send button asked
		// for it.
		Host.type(apply, R.id.verificationcode, Server.sms(phone));
		Host.type(apply, R.id.idcard, "110101199001011234");
		// Host.photo clicks the view, picks a new gallery picture through the choice dialog and
		// feeds it back as the result; the three pictures are the logo, the front of the ID card
		// and the half-length photo, in the order that applicationRules shows the screen asking
		// for them.
		Host.photo(apply, R.id.choosehead);
		Host.photo(apply, R.id.positive);
		Host.photo(apply, R.id.reverse);
		Host.click(apply, R.id.apply);
		assertEquals("申请已提交，请等待审核", Host.toast());
		// The toast alone does not prove that the form closed, so finishing is checked separately.
		assertTrue(apply.isFinishing());

		// The screen does not show the new shop's id, so it is read from the member's record,
		// keyed by the StaticData.memberid that the login set.
		String shopid = Server.json(Host.operator("/json/member/info/detail.aspx?memberid=" + StaticData.memberid), "shopid");
		String shop = Host.operator("/json/shop/detail.aspx?id=" + shopid);
		assertEquals("广东省_广州市_天河区", Server.json(shop, "city"));
		// A tolerance of 0.2 degrees checks only that the stored location lies around the chosen
		// district, not an exact point.
		assertEquals(23.1, Double.parseDouble(Server.json(shop, "lat")), 0.2); // in Guangzhou
		assertEquals(113.3, Double.parseDouble(Server.json(shop, "lng")), 0.2);
		assertTrue(Server.json(shop, "logo").startsWith("/upload/") && Server.json(shop, "idback").startsWith("/upload/"));

		// Before approval the same enter button leads to the waiting screen, so it is clicked once
		// before the operator approves and once after.
		Host.click(me, R.id.enter);
		Host.next(me, WaitAvoidAuditing.class);
		Host.operator("/operator/approve?kind=shop&ok=1&id=" + shopid);
		Host.click(me, R.id.enter);
		MerchantsHome home = Host.next(me, MerchantsHome.class);
		// The merchant home receives the shop's id as its "id" extra; merchant(), shopProfile and
		// approveStore rely on that extra.
		assertEquals(shopid, home.getIntent().getStringExtra("id"));
	}

	@Test
	public void applicationRules() throws Exception {
		String phone = Host.member();
		FourAcitivty me = me(phone);
		Host.click(me, R.id.enter);
		ApplicationEnter apply = Host.next(me, ApplicationEnter.class);
		// Each refused call taps apply and expects a toast while the form stays open; the order of
		// the steps follows the order in which the screen checks its fields.
		refused(apply, R.id.apply, "请填写完整");
		Host.type(apply, R.id.title, "Shop" + phone);
		Host.click(apply, R.id.city);
		Host.pick(Host.popupList(), "北京市");
		// The city-level municipality appears at both the province and the city level, so the same
		// text is picked twice.
		Host.pick(Host.popupList(), "北京市");
		Host.pick(Host.popupList(), "朝阳区");
		assertEquals("北京市", Host.text(apply, R.id.city));
		Host.type(apply, R.id.address, "8 Jianguo Rd");
		Host.type(apply, R.id.idcard, "110101199001011234");
		refused(apply, R.id.apply, "验证码有误");
		Host.click(apply, R.id.sendmsm);
		String code = Server.sms(phone);
		// A code that surely differs from the real one: "1111" when the real code is "0000",
		// otherwise "0000".
		Host.type(apply, R.id.verificationcode, code.equals("0000") ? "1111" : "0000");
		refused(apply, R.id.apply, "验证码有误");
		Host.type(apply, R.id.verificationcode, code);
		refused(apply, R.id.apply, "请选择服务类别");
		Host.click(apply, R.id.classify_button);
		ServiceClassify classify = Host.next(apply, ServiceClassify.class);
		// Position 1 of the service classes; the stored category name is checked below.
		Host.item(classify, R.id.listview, 1);
		Host.returnTo(apply, classify);
		refused(apply, R.id.apply, "请选择商家LOGO");
		Host.photo(apply, R.id.choosehead);
		refused(apply, R.id.apply, "请选择身份证正面照");
		Host.photo(apply, R.id.positive);
		refused(apply, R.id.apply, "请选择半身照");
		Host.photo(apply, R.id.reverse);
		// This radio choice adds the licence to the required pictures, and the saved shop gets
		// sign "1".
		Host.click(apply, R.id.radio_shops);
		refused(apply, R.id.apply, "请选择营业执照");
		Host.photo(apply, R.id.license);
		Host.click(apply, R.id.apply);
		assertTrue(apply.isFinishing());
		// The shop id comes from the member's record, as in becomeMerchant.
		String shop = Host.operator("/json/shop/detail.aspx?id="
				+ Server.json(Host.operator("/json/member/info/detail.aspx?memberid=" + StaticData.memberid), "shopid"));
		assertEquals("1", Server.json(shop, "sign"));
		assertEquals("北京市_北京市_朝阳区", Server.json(shop, "city"));
		assertEquals("汽配商城", Server.json(shop, "catename"));
		assertTrue(Server.json(shop, "license").startsWith("/upload/"));
	}

	@Test
	public void refusedShopReapplies() throws Exception {
		String phone = Host.member();
		String id = Server.memberid(phone);
		// The shop is created straight on the backend with sign 2 and cateid 251, then refused, so
		// the test starts from a refused application without going through the form.
		Server.call("/json/shop/add.aspx", "sign", "2", "cateid", "251", "idnumber", "110101199001011234", "memberid", id,
				"name", "Shop" + phone, "city", "广东省_深圳市_南山区", "address", "1 Keyuan Rd", "mobile", phone);
		String shopid = Server.call("/json/member/info/detail.aspx", "memberid", id).getString("shopid");
		Server.approve("shop", shopid, false);

		// refused: the gate (here from nearby services) opens the application to edit
		me(phone);
		// The result of me(phone) is not needed; only the main activity that it stored is used
		// here.
		OneActivity one = Host.tab(main, "tab1", OneActivity.class);
		// Home icon 1 opens the nearby-services screen, whose enter button is one of the merchant
		// gates.
		NearServe near = Host.icon(one, 1, NearServe.class);
		Host.click(near, R.id.enter);
		ApplicationEnter edit = Host.next(near, ApplicationEnter.class);
		// The edit form is filled from the refused application: the title, the city level of its
		// area, and the class name that belongs to cateid 251.
		assertEquals("Shop" + phone, Host.text(edit, R.id.title));
		assertEquals("深圳市", Host.text(edit, R.id.city));
		assertEquals("汽车美容店", Host.text(edit, R.id.classify_button));
		Host.type(edit, R.id.title, "Shop Renamed");
		Host.click(edit, R.id.sendmsm);
		Host.type(edit, R.id.verificationcode, Server.sms(phone));
		Host.photo(edit, R.id.choosehead);
		Host.photo(edit, R.id.positive);
		Host.photo(edit, R.id.reverse);
		Host.click(edit, R.id.apply);
		assertEquals("申请已提交，请等待审核", Host.toast());
		// The same shop id now has the new name, so reapplying edits the existing shop rather than
		// adding another one.
		assertEquals("Shop Renamed", Server.json(Host.operator("/json/shop/detail.aspx?id=" + shopid), "name"));

		// back under review: the gate (here from rescue) waits
		RescueActivity rescue = Host.icon(one, 7, RescueActivity.class);
		// Home icon 7 opens rescue; its gate now shows the waiting screen because the shop is
		// under review again.
		Host.click(rescue, R.id.enter);
		Host.next(rescue, WaitAvoidAuditing.class);
	}

	@Test
	public void publishGoods() throws Exception {
		MerchantsHome home = merchant();
		ReleaseGoods release = open(home, 3, ReleaseGoods.class);
		// The login name makes the title unique to this member, so the buyer-side search below
		// finds only this shop's goods.
		String name = "Recorder" + StaticData.loginusername;
		Host.type(release, R.id.title, name);
		category(release, "汽车用品", "行车记录仪");
		assertEquals("汽车用品>>行车记录仪", Host.text(release, R.id.category));
		// Every attribute row gets a value; the last value given also fills every row after it.
		fill(release, R.id.listview, R.id.value, "Acme", "X1");

		Host.click(release, R.id.spec_button);
		AddReleaseSpec specs = Host.next(release, AddReleaseSpec.class);
		Host.click(specs, R.id.addspec);
		SetReleaseSpec set = Host.next(specs, SetReleaseSpec.class);
		// One colour and, below, one version make a single spec group, so one price and one stock
		// follow.
		tap(set, "黑");
		// Index 1 taps the second view showing that text, which is the custom option of the second
		// spec row; index 0 would open the dialog of the first row.
		tap(set, "自定义", 1);
		// Host.dialog finds the dialog fragment by the tag "df".
		AddCustomSpec custom = (AddCustomSpec) Host.dialog(set);
		((EditText) custom.getView().findViewById(R.id.v_context)).setText("旗舰版");
		custom.getView().findViewById(R.id.btn_confirm).performClick();
		// The confirm button is clicked directly rather than through Host.click, so the looper is
		// settled here.
		Host.settle();
		// The custom value appears as a new option and still has to be selected.
		tap(set, "旗舰版");
		Host.click(set, R.id.complete);
		Host.returnTo(specs, set);
		fill(specs, R.id.listview, R.id.price, "199");
		fill(specs, R.id.listview, R.id.stock, "7");
		Host.click(specs, R.id.complete);
		Host.returnTo(release, specs);
		// The release form's stock is the sum over the spec groups, here just the single group's
		// 7.
		assertEquals("7", Host.text(release, R.id.stock));

		Host.type(release, R.id.v_originalprice, "259");
		describe(release);
		Host.click(release, R.id.addimg);
		// From this dialog the gallery choice opens the app's own picture chooser, not the system
		// pick intent that Host.photo expects, so newest() handles it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		newest(release, Host.next(release, ChooseGoodsImg.class));
		Host.click(release, R.id.release);
		assertEquals("发布成功", Host.toast());
		assertTrue(release.isFinishing());

		// buyers find it under its category and in the shop
		ProductsForDetails detail = productPage(name);
		// The detail page's shop name leads to the shop page, whose goods tab must list the new
		// goods.
		Host.click(detail, R.id.shopname);
		BusinessDetails shop = Host.next(detail, BusinessDetails.class);
		Host.click(shop, R.id.goods_btn);
		assertTrue(Host.screen(shop).contains(name));
	}

	@Test
	public void publishRules() throws Exception {
		MerchantsHome home = merchant();
		ReleaseGoods release = open(home, 3, ReleaseGoods.class);
		// The refusals run in the order in which the form checks its parts: title and price,
		// category, attributes, stock, original price, description.
		refused(release, R.id.release, "请完善发布的数据");
		Host.type(release, R.id.title, "Tyre" + StaticData.loginusername);
		Host.type(release, R.id.price, "300");
		refused(release, R.id.release, "请选择产品的类目");
		// The spec button is refused as well until a category exists, since specs belong to a
		// category.
		refused(release, R.id.spec_button, "不存在规格");
		category(release, "汽车用品", "行车记录仪");
		refused(release, R.id.release, "请完善商品的属性");
		fill(release, R.id.listview, R.id.value, "Acme");
		refused(release, R.id.release, "请填写库存");
		Host.type(release, R.id.stock, "4");
		refused(release, R.id.release, "请输入原价");
		Host.type(release, R.id.v_originalprice, "350");
		refused(release, R.id.release, "请选择图文描述");

		// specs: a value of every spec, and a price and stock for every group
		Host.click(release, R.id.spec_button);
		AddReleaseSpec specs = Host.next(release, AddReleaseSpec.class);
		Host.click(specs, R.id.addspec);
		SetReleaseSpec set = Host.next(specs, SetReleaseSpec.class);
		// With a colour but no version the group is incomplete, so completing is refused.
		tap(set, "白");
		refused(set, R.id.complete, "请选择完整的一组规格");
		tap(set, "自定义");
		AddCustomSpec custom = (AddCustomSpec) Host.dialog(set);
		// Adding with an empty custom value is refused with a toast, and cancel closes the dialog
		// without adding anything.
		tap(custom.getView(), "添加");
		assertEquals("请输入自定义规格!", Host.toast());
		tap(custom.getView(), "取消");
		tap(set, "标准版");
		// One colour and two versions give two spec groups, hence two rows below.
		tap(set, "高配版");
		Host.click(set, R.id.complete);
		Host.returnTo(specs, set);
		// One value fills both rows' prices; the stocks are still empty, so completing is refused.
		fill(specs, R.id.listview, R.id.price, "300");
		refused(specs, R.id.complete, "请填写完整规格");
		fill(specs, R.id.listview, R.id.stock, "3", "5");
		Host.click(specs, R.id.complete);
		Host.returnTo(release, specs);
		// 3 + 5 = 8: the form's stock is the sum of the groups' stocks.
		assertEquals("8", Host.text(release, R.id.stock));
		// The price area stays visible after the specs come back.
		assertEquals(View.VISIBLE, release.findViewById(R.id.pricecontainer).getVisibility());
	}

	@Test
	public void publishGoodsAfterChangingCategory() throws Exception {
		ReleaseGoods release = open(merchant(), 3, ReleaseGoods.class);
		Host.type(release, R.id.title, "Tyre" + StaticData.loginusername);
		category(release, "汽车用品", "行车记录仪");
		Host.click(release, R.id.spec_button);
		AddReleaseSpec specs = Host.next(release, AddReleaseSpec.class);
		Host.click(specs, R.id.addspec);
		SetReleaseSpec set = Host.next(specs, SetReleaseSpec.class);
		tap(set, "黑");
		tap(set, "标准版");
		Host.click(set, R.id.complete);
		Host.returnTo(specs, set);
		fill(specs, R.id.listview, R.id.price, "199");
		fill(specs, R.id.listview, R.id.stock, "7");
		Host.click(specs, R.id.complete);
		Host.returnTo(release, specs);

		// another category: the specs made for the first one are dropped, not sent
		category(release, "汽车配件", "轿车轮胎");
		// The form is filled for the second category without specs; the price and stock typed here
		// stand instead of spec groups.
		fill(release, R.id.listview, R.id.value, "Acme");
		Host.type(release, R.id.v_originalprice, "259");
		Host.type(release, R.id.price, "229");
		Host.type(release, R.id.stock, "5");
		describe(release);
		Host.click(release, R.id.addimg);
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		newest(release, Host.next(release, ChooseGoodsImg.class));
		Host.click(release, R.id.release);
		assertEquals("发布成功", Host.toast());
		// The query with status=3 is the one used in this class to find goods in this listing.
		String id = Server.json(Host.operator("/json/product/list.aspx?status=3&kw=Tyre" + StaticData.loginusername), "id");
		// The colour spec made under the first category must not reach the stored goods.
		assertFalse(Host.operator("/json/product/detail.aspx?id=" + id).contains("颜色"));
	}

	@Test
	public void publishService() throws Exception {
		MerchantsHome home = merchant();
		// Tile 9 opens the release form directly; the form is left open and the tile checked only
		// for the screen it starts.
		open(home, 9, ReleaseService.class); // the tile opens the form, as the list's release button does
		ServiceManagement manage = open(home, 10, ServiceManagement.class);
		Host.click(manage, R.id.release);
		ReleaseService release = Host.next(manage, ReleaseService.class);
		Host.type(release, R.id.title, "Wash" + StaticData.loginusername);
		category(release, "洗车", "普通洗车");
		fill(release, R.id.listview, R.id.value, "30 min");
		Host.type(release, R.id.price, "25");
		Host.type(release, R.id.v_originalprice, "40");
		Host.type(release, R.id.stock, "99");
		describe(release);
		Host.click(release, R.id.release);
		assertEquals("发布成功", Host.toast());
		// The list the release was opened from shows the new service.
		Host.returnTo(manage, release);
		assertTrue(Host.screen(manage).contains("Wash" + StaticData.loginusername));
	}

	@Test
	public void shelvesAndDelete() throws Exception {
		MerchantsHome home = merchant();
		// An empty stock string makes goods without spec groups.
		String name = goods("Mat", "");
		GoodsManagement manage = open(home, 2, GoodsManagement.class);
		// The row's button is clicked directly, so the looper is settled after it.
		first(manage).findViewById(R.id.shelves).performClick();
		Host.settle();
		assertEquals("下架成功", Host.toast());
		// After taking the goods off the shelf, the buyer-facing search for the name finds
		// nothing.
		assertEquals("[]", Server.json(Host.operator("/json/product/list.aspx?kw=" + name), "elements"));
		Host.click(manage, R.id.sale);
		// The sale tab's first row offers putting the goods back on the shelf.
		assertEquals("上架商品", Host.text(first(manage), R.id.shelves));
		first(manage).findViewById(R.id.shelves).performClick();
		Host.settle();
		assertEquals("上架成功", Host.toast());
		assertTrue(Host.operator("/json/product/list.aspx?kw=" + name).contains(name));
		Host.click(manage, R.id.all);
		first(manage).findViewById(R.id.delete).performClick();
		Host.settle();
		assertEquals("删除成功", Host.toast());
		// After deletion the name is gone even from the status=3 listing.
		assertEquals("[]", Server.json(Host.operator("/json/product/list.aspx?status=3&kw=" + name), "elements"));
	}

	@Test
	public void editGoods() throws Exception {
		MerchantsHome home = merchant();
		// Two spec groups, each a spec, a price and a stock separated by semicolons, with the
		// groups split by a bar; their stocks 5 + 4 give the 9 checked below.
		String name = goods("Charger", "{\"name\":\"颜色\",\"value\":\"黑\"};30;5|{\"name\":\"颜色\",\"value\":\"白\"};32;4");
		GoodsManagement manage = open(home, 2, GoodsManagement.class);
		first(manage).findViewById(R.id.editor).performClick();
		CommodityManagement edit = Host.next(manage, CommodityManagement.class);
		assertEquals("9", Host.text(edit, R.id.stocknumber));
		Host.type(edit, R.id.title, name + "Pro");
		Host.click(edit, R.id.spec_button);
		EditorSpe spe = Host.next(edit, EditorSpe.class);
		// New stocks of 6 and 10 for the two groups give the 16 shown after returning.
		fill(spe, R.id.listview, R.id.stock, "6", "10");
		Host.click(spe, R.id.complete);
		Host.returnTo(edit, spe);
		assertEquals("16", Host.text(edit, R.id.stocknumber));
		Host.type(edit, R.id.price, "28");

		Host.click(edit, R.id.editorpicbutton);
		EditorGoodsPic pics = Host.next(edit, EditorGoodsPic.class);
		AdapterView<?> grid = (AdapterView<?>) pics.findViewById(R.id.gv);
		// The last grid cell is clicked as the add cell; a null view is enough for the click.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Host.crop(pics);
		assertEquals("添加成功", Host.toast());
		// The grid has grown to two cells after the cropped picture was added.
		assertEquals(2, grid.getCount());
		Host.click(edit, R.id.describe);
		EditorDescribePic described = Host.next(edit, EditorDescribePic.class);
		grid = (AdapterView<?>) described.findViewById(R.id.gv);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Host.crop(described);
		assertEquals("添加成功", Host.toast());
		assertEquals(2, grid.getCount());

		Host.click(edit, R.id.complete);
		assertEquals("修改成功", Host.toast());
		// The goods list receives the edit's result and shows the new name, price and summed
		// stock.
		Host.returnTo(manage, edit);
		assertEquals(name + "Pro", Host.text(first(manage), R.id.name));
		assertEquals("￥28", Host.text(first(manage), R.id.price));
		assertEquals("库存16", Host.text(first(manage), R.id.stock));
		// The stored goods now carry an uploaded picture path.
		assertTrue(Host.operator("/json/product/list.aspx?kw=" + name).contains("/upload/"));
	}

	@Test
	public void editStockWithoutSpecs() throws Exception {
		MerchantsHome home = merchant();
		goods("Pump", "");
		GoodsManagement manage = open(home, 2, GoodsManagement.class);
		first(manage).findViewById(R.id.editor).performClick();
		CommodityManagement edit = Host.next(manage, CommodityManagement.class);
		// Without spec groups, stock and price are editable on the edit screen itself.
		assertTrue(edit.findViewById(R.id.stocknumber).isEnabled() && edit.findViewById(R.id.price).isEnabled());
		Host.type(edit, R.id.stocknumber, "12");
		Host.type(edit, R.id.edt_freight, "");
		// An empty freight field is refused even though the rest of the form is valid.
		refused(edit, R.id.complete, "请输入运费");
		Host.type(edit, R.id.edt_freight, "6");
		Host.click(edit, R.id.complete);
		Host.returnTo(manage, edit);
		assertEquals("库存12", Host.text(first(manage), R.id.stock));
	}

	@Test
	public void flashSale() throws Exception {
		MerchantsHome home = merchant();
		String name = goods("Wax", "");
		// A flash sale for today (0 days ahead) through the flash-sale date, time and next
		// controls.
		ReleaseOfGoods goods = promotion(home, R.id.seconds_date, R.id.seconds_time, R.id.seconds_next, 0);
		choose(goods, R.id.listview, name);
		EditorPreferential edit = Host.next(goods, EditorPreferential.class);
		// The label shows the goods' current price 45, the originalprice given in goods().
		assertEquals("现价：￥45", Host.text(edit, R.id.originalprice));
		Host.type(edit, R.id.price, "19.9");
		Host.click(edit, R.id.complete);
		Host.next(edit, ReviewCompleted.class);
		// The promotion must be approved before it shows on the home page's flash-sale screen.
		approvePromotion(name);

		OneActivity one = Host.tab(main, "tab1", OneActivity.class);
		Host.click(one, R.id.seckill_jump7);
		SeckillActivity sale = Host.next(one, SeckillActivity.class);
		// The sale screen loads asynchronously, so the test waits for the name before checking the
		// price.
		Host.waitFor(() -> Host.screen(sale).contains(name));
		assertTrue(Host.screen(sale).contains("￥19.9"));
	}

	@Test
	public void promotionRules() throws Exception {
		MerchantsHome home = merchant();
		String name = goods("Cover", "{\"name\":\"尺寸\",\"value\":\"15寸\"};30;5|{\"name\":\"尺寸\",\"value\":\"16寸\"};32;4");
		Host.click(home, R.id.promotion);
		ReleaseSecondsAndBulk promo = Host.next(home, ReleaseSecondsAndBulk.class);
		// Next is refused before a date and a time slot are chosen; goback leaves this screen so
		// that promotion() can open a fresh one.
		refused(promo, R.id.seconds_next, "选择日期和时间");
		Host.click(promo, R.id.goback);

		ReleaseOfGoods goods = promotion(home, R.id.seconds_date, R.id.seconds_time, R.id.seconds_next, 0);
		AdapterView<?> list = Host.list(goods, R.id.listview);
		refused(goods, R.id.release, "请选择折扣商品");
		// Ticking the goods leaves an empty discount price, which is refused.
		row(list, name).findViewById(R.id.isagreement).performClick();
		((EditText) row(list, name).findViewById(R.id.preferentialprice)).setText("");
		refused(goods, R.id.release, "请将折扣价填写完整");

		// goods with specs get a price for each group
		choose(goods, R.id.listview, name);
		EditorPreferential edit = Host.next(goods, EditorPreferential.class);
		// Goods with specs get one price per group; the empty second price is refused.
		fill(edit, R.id.listview, R.id.price, "25", "");
		refused(edit, R.id.complete, "请填写优惠价");
		fill(edit, R.id.listview, R.id.price, "25", "27");
		Host.click(edit, R.id.complete);
		Host.next(edit, ReviewCompleted.class);
		String product = Server.json(Host.operator("/json/product/list.aspx?kw=" + name), "id");
		// The pending promotion record for this product must have type 1 and both group prices
		// joined by a bar, "25|27".
		assertTrue(Pattern.compile("\"productid\":\"" + product + "\",\"type\":\"1\"[^}]*\"promotionprice\":\"25\\|27\"")
				.matcher(Host.operator("/operator/pending?kind=promotion")).find());
	}

	@Test
	public void groupBuy() throws Exception {
		MerchantsHome home = merchant();
		String name = goods("Mirror", "");
		// Group buying is set one day ahead through the bulk controls.
		ReleaseOfGoods goods = promotion(home, R.id.bulk_date, R.id.bulk_time, R.id.bulk_next, 1);
		AdapterView<?> list = Host.list(goods, R.id.listview);
		View row = row(list, name);
		row.findViewById(R.id.isagreement).performClick();
		((EditText) row.findViewById(R.id.preferentialprice)).setText("24");
		Host.click(goods, R.id.release);
		Host.next(goods, ReviewCompleted.class);
		approvePromotion(name);

		OneActivity one = Host.tab(main, "tab1", OneActivity.class);
		Host.click(one, R.id.Groupon_button);
		BulkActivity bulk = Host.next(one, BulkActivity.class);
		Host.waitFor(() -> Host.screen(bulk).contains(name));
	}

	@Test
	public void shipOrder() throws Exception {
		MerchantsHome home = merchant();
		newBuyer();
		// A paid order, so it lands on the shop's to-ship page.
		String order = order(goods("Horn", ""), true);
		MyShopOrder orders = open(home, 1, MyShopOrder.class);
		AdapterView<?> toShip = pageList(orders, MyShopOrderFragmentOne.class);
		// The list counts a header first, so a second child means the order's row has appeared;
		// the row is at index 1.
		Host.waitFor(() -> toShip.getChildCount() > 1);
		toShip.getChildAt(1).findViewById(R.id.jumpdetails).performClick();
		Host.settle();
		DeliveryDetails delivery = Host.next(orders, DeliveryDetails.class);
		Host.click(delivery, R.id.confirm);
		ConfirmDelivery confirm = Host.next(delivery, ConfirmDelivery.class);
		// Confirming is refused until the courier details are complete.
		refused(confirm, R.id.confirm, "请完善快递信息 ");
		// With no code the scanner hands nothing back, so the courier number stays empty.
		Host.scan(confirm, null);
		assertEquals("", Host.text(confirm, R.id.couriernumber));
		Host.click(confirm, R.id.Logisticscompany);
		// The courier is chosen in a dialog, and its code and name are checked in the stored order
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.shunfeng).performClick();
		Host.scan(confirm, "SF100200300");
		assertEquals("SF100200300", Host.text(confirm, R.id.couriernumber));
		Host.click(confirm, R.id.confirm);
		Host.returnTo(delivery, confirm);
		Host.returnTo(orders, delivery);
		// Only the header is left once the shipped order leaves the to-ship page.
		Host.waitFor(() -> toShip.getCount() == 1);

		String shipped = Host.operator("/json/order/detail.aspx?id=" + order);
		// Shipping sets the order's status to "3" with the chosen courier.
		assertEquals("3", Server.json(shipped, "status"));
		assertEquals("顺丰快递", Server.json(shipped, "company"));
		assertEquals("shunfeng", Server.json(shipped, "code"));
	}

	@Test
	public void unpaidOrderPrice() throws Exception {
		MerchantsHome home = merchant();
		newBuyer();
		// An unpaid order, so it shows on the shop's unpaid-order screen.
		String order = order(goods("Fan", ""), false);
		PaymentManageAty unpaid = open(home, 12, PaymentManageAty.class);
		// Position 1 is the first order; position 0 is taken by the list's header.
		Host.item(unpaid, R.id.pullToRefresh, 1);
		PaymentOderDetailsAty detail = Host.next(unpaid, PaymentOderDetailsAty.class);
		assertEquals("￥30", Host.text(detail, R.id.price));
		Host.click(detail, R.id.btn_modify);
		View offer = Host.dialog(detail).getDialog().getWindow().getDecorView();
		List<View> money = new ArrayList<View>();
		// The amount field is the view whose text is empty, since find matches text exactly.
		find(offer, "", money);
		// Confirming an empty amount is refused with a toast.
		tap(offer, "确认");
		assertEquals("请输入金额", Host.toast());
		((EditText) money.get(0)).setText("38.5");
		tap(offer, "确认");
		Host.returnTo(unpaid, detail);
		// The list shows the new total once it has reloaded after the detail's result.
		Host.waitFor(() -> Host.screen(unpaid).contains("合计支付:\t￥38.5"));

		// the buyer sees the new price among the orders to pay
		FourAcitivty me = Host.me(Host.launch(), R.id.pay, buyer);
		// The first tap of the pay button led to the login screen, so it is tapped again to reach
		// the buyer's orders.
		Host.click(me, R.id.pay);
		MyOrders mine = Host.next(me, MyOrders.class);
		Host.waitFor(() -> Host.screen(mine).contains("合计:\t￥38.5"));
		assertEquals("38.5", Server.json(Host.operator("/json/order/detail.aspx?id=" + order), "orderprice"));
	}

	@Test
	public void refunds() throws Exception {
		MerchantsHome home = merchant();
		String bulb = goods("Bulb", "");
		String seat = goods("Seat", "");
		String wiper = goods("Wiper", "");
		newBuyer();
		// Each order's line id is what the returns and the comment refer to.
		String refund = Server.line(order(bulb, true));
		String back = Server.line(order(seat, true));
		String money = Server.line(order(wiper, true));
		// Return requests are made straight on the backend: type 3 for the bulb and the wiper,
		// type 1 for the seat.
		Host.operator("/json/productreturn/add.aspx?type=3&amount=30&reason=Late&memberid=" + buyerId + "&orderdetailid=" + refund);
		Host.operator("/json/productreturn/add.aspx?type=3&amount=12&reason=Late&memberid=" + buyerId + "&orderdetailid=" + money);
		Host.operator("/json/productreturn/add.aspx?type=1&amount=30&reason=Broken&memberid=" + buyerId + "&orderdetailid=" + back);

		MyShopOrder orders = open(home, 1, MyShopOrder.class);
		Host.click(orders, R.id.order_three);
		AdapterView<?> list = pageList(orders, MyShopOrderFragmentThree.class);
		Host.waitFor(() -> status(list, bulb).equals("申请退款"));
		// For a refund request the left button refuses it.
		assertEquals("拒绝申请", Host.text(row(list, bulb), R.id.lift_bt));
		row(list, bulb).findViewById(R.id.lift_bt).performClick();
		Host.waitFor(() -> status(list, bulb).equals("卖家拒绝"));
		// For the refund the right button agrees, which completes the refund at once.
		assertEquals("同意退款", Host.text(row(list, wiper), R.id.right_bt));
		row(list, wiper).findViewById(R.id.right_bt).performClick();
		Host.waitFor(() -> status(list, wiper).equals("退款成功"));
		// For a return the right button agrees, and the goods must then come back.
		assertEquals("同意退货", Host.text(row(list, seat), R.id.right_bt));
		row(list, seat).findViewById(R.id.right_bt).performClick();
		Host.waitFor(() -> status(list, seat).equals("卖家同意"));

		// the buyer sends the goods back; the shop confirms they came
		Host.operator("/json/order/fahuo.aspx?type=1&company=EMS&code=ems&number=E123&orderdetailid=" + back);
		// Switching tabs away and back rebuilds the third page, so its list is fetched again as a
		// new view.
		Host.click(orders, R.id.order_one);
		Host.click(orders, R.id.order_three);
		AdapterView<?> again = pageList(orders, MyShopOrderFragmentThree.class);
		Host.waitFor(() -> status(again, seat).equals("等待卖家收货"));
		// Once the returned goods are on their way, the left button confirms that they arrived.
		row(again, seat).findViewById(R.id.lift_bt).performClick();
		Host.waitFor(() -> status(again, seat).equals("退货成功"));

		// the buyer's after-sales show it
		FourAcitivty me = Host.me(Host.launch(), R.id.refund, buyer);
		// The refund button first opened the login screen, so it is tapped again.
		Host.click(me, R.id.refund);
		RefundActivity mine = Host.next(me, RefundActivity.class);
		AdapterView<?> rows = Host.list(mine, R.id.listview);
		Host.waitFor(() -> status(rows, seat).equals("退货成功"));
		assertEquals("卖家拒绝", status(rows, bulb));
		row(rows, seat).findViewById(R.id.jumpdetails).performClick();
		RefundMessage messages = Host.next(mine, RefundMessage.class);
		AdapterView<?> news = Host.list(messages, R.id.listview);
		row(news, "退货成功").findViewById(R.id.type).performClick();
		RefundDetails details = Host.next(messages, RefundDetails.class);
		assertEquals("退货", Host.text(details, R.id.fefundtype));
		assertEquals("30元", Host.text(details, R.id.returnprice));
		// The record's own message list must contain the success message and must not contain the
		// refusal message of the bulb.
		Host.click(details, R.id.refund_message_button); // the record's own messages only
		AdapterView<?> own = Host.list(Host.next(details, RefundMessage.class), R.id.listview);
		row(own, "退货成功");
		// at() returns -1 when no item in the list shows the text.
		assertEquals(-1, at(own, "商家拒绝了您的退款申请"));

		// the refused refund, applied for again from its message, stays a refund
		row(rows, bulb).findViewById(R.id.jumpdetails).performClick();
		// The after-sales list opened earlier is still used to reach the bulb's messages.
		RefundMessage refused = Host.next(mine, RefundMessage.class);
		Host.click(row(Host.list(refused, R.id.listview), "商家拒绝了您的退款申请"), R.id.type);
		ApplicationAftersales reapply = Host.next(refused, ApplicationAftersales.class);
		// The reapplication screen keeps the refused record's kind, a refund.
		assertEquals("申请退款", Host.text(reapply, R.id.statustype));
		Host.type(reapply, R.id.price, "30");
		Host.type(reapply, R.id.reason, "Late");
		Host.type(reapply, R.id.description, "Still late");
		Host.click(reapply, R.id.apply_button);
		assertEquals("申请已提交", Host.toast());
		// A fresh after-sales screen shows the bulb back at refund requested.
		Host.click(me, R.id.refund);
		AdapterView<?> after = Host.list(Host.next(me, RefundActivity.class), R.id.listview);
		Host.waitFor(() -> status(after, bulb).equals("申请退款"));
	}

	@Test
	public void exchangeApproved() throws Exception {
		MerchantsHome home = merchant();
		String lamp = goods("Lamp", "");
		newBuyer();
		String swap = Server.line(order(lamp, true));
		// Type 2 requests an exchange.
		Host.operator("/json/productreturn/add.aspx?type=2&amount=30&reason=Wrong&memberid=" + buyerId + "&orderdetailid=" + swap);
		MyShopOrder orders = open(home, 1, MyShopOrder.class);
		Host.click(orders, R.id.order_three);
		AdapterView<?> list = pageList(orders, MyShopOrderFragmentThree.class);
		Host.waitFor(() -> status(list, lamp).equals("申请换货"));
		assertEquals("同意换货", Host.text(row(list, lamp), R.id.right_bt));
		row(list, lamp).findViewById(R.id.right_bt).performClick();
		Host.waitFor(() -> status(list, lamp).equals("卖家同意"));
	}

	@Test
	public void shopProfile() throws Exception {
		MerchantsHome home = merchant();
		// Position 4 of the merchant home's grid is the shop information entry.
		Host.item(home, R.id.gridview, 4);
		ShopInformation info = Host.next(home, ShopInformation.class);
		// The picture tap opens the photo dialog; crop picks a picture and answers the crop
		// request.
		Host.click(info, R.id.img);
		Host.crop(info);
		edit(info, R.id.name_button, EditorShopName.class, "Shop Two");
		edit(info, R.id.editormobile, EditorShopMobile.class, "13512345678");
		edit(info, R.id.introduction, ShopIntroduction.class, "Open daily");
		address(info, R.id.setaddrrss, "Returns desk");
		address(info, R.id.setdeliveryaddrrss, "Dock 4");
		assertEquals("Shop Two", Host.text(info, R.id.name));
		assertEquals("Returns desk", Host.text(info, R.id.address));
		assertEquals("Dock 4", Host.text(info, R.id.deliveryaddress));

		String shop = Host.operator("/json/shop/detail.aspx?id=" + home.getIntent().getStringExtra("id"));
		assertEquals("Shop Two", Server.json(shop, "name"));
		assertEquals("13512345678", Server.json(shop, "mobile"));
		assertEquals("Open daily", Server.json(shop, "description"));
		assertTrue(Server.json(shop, "logo").startsWith("/upload/"));
		// The stored addresses join province, city, district and street without separators.
		assertEquals("广东省深圳市南山区Returns desk", Server.json(shop, "receiveraddress"));
		assertEquals("广东省深圳市南山区Dock 4", Server.json(shop, "sendaddress"));
	}

	@Test
	public void replyToComment() throws Exception {
		MerchantsHome home = merchant();
		String name = goods("Lamp", "");
		newBuyer();
		String order = order(name, true);
		// The operator moves the order to status 3 and then to 4 before the buyer's comment is
		// added.
		Host.operator("/operator/order?status=3&id=" + order);
		Host.operator("/operator/order?status=4&id=" + order);
		// The comment details are the order line, the text and a score of 5, separated by commas.
		Server.call("/json/comment/add.aspx", "memberid", buyerId, "details", Server.line(order) + ",Bright lamp,5");

		ShopCommentsActivity comments = open(home, 5, ShopCommentsActivity.class);
		AdapterView<?> list = Host.list(comments, R.id.listview);
		row(list, "Bright lamp").findViewById(R.id.reply).performClick();
		Host.settle();
		EditText input = (EditText) comments.findViewById(R.id.ed_view);
		// The send action with an empty input is refused with a toast.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请填写评论内容", Host.toast());
		input.setText("Thank you");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Host.settle();
		assertEquals("回复成功", Host.toast());
		// The reply shows in the comment's row with the shopkeeper prefix.
		assertEquals("[掌柜回复]Thank you", Host.text(row(list, "Bright lamp"), R.id.replycontents));

		ProductsForDetails detail = productPage(name);
		Host.click(detail, R.id.comments);
		AllComments all = Host.next(detail, AllComments.class);
		// The buyer's list of all comments for the goods also shows the reply.
		Host.waitFor(() -> Host.screen(all).contains("[掌柜回复]Thank you"));
	}

	@Test
	public void specialtyStore() throws Exception {
		MerchantsHome home = merchant();
		ApplicationMonopolyAty apply = open(home, 11, ApplicationMonopolyAty.class);
		// The specialty-store kind is chosen from the list, and its detail screen shows the yearly
		// fee.
		choose(apply, R.id.listview, "品牌专卖店");
		MonopolyDetailsAty details = Host.next(apply, MonopolyDetailsAty.class);
		assertEquals("￥1000/年", Host.text(details, R.id.tv_fee));
		Host.click(details, R.id.btn_applied);
		assertEquals("申请已提交，请等待审核", Host.toast());
		Host.returnTo(apply, details);
		assertTrue(apply.isFinishing());
		// The time passed lets the app's delayed work run before the screen is opened again.
		Host.pass(1000);
		apply = open(home, 11, ApplicationMonopolyAty.class);
		assertEquals("您的专营店申请已经成功提交，目前我们正在快马加鞭的审核，请耐心等候!", Host.text(apply, R.id.tv_prompt));

		// approved, the fee goes to the billing stand-in, which answers unpaid: the store stays unopened
		approveStore(home);
		// Time passes again before the store entry is reopened after approval.
		Host.pass(1000);
		ApplicationMonopolyAty pay = open(home, 11, ApplicationMonopolyAty.class);
		assertEquals("￥1000/年", Host.text(pay, R.id.tv_fee));
		Host.click(pay, R.id.btn_pay);
		// Payment ends with the cancel toast, and the screen stays open.
		Host.waitFor(() -> "用户取消".equals(Host.toast()));
		assertFalse(pay.isFinishing());
		// The backend still has the shop's ispay at "false".
		assertEquals("false", Server.json(Host.operator("/json/shop/getshop.aspx?shopid=" + home.getIntent().getStringExtra("id")),
				"ispay"));
	}

	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void specialtyStorePaid() throws Exception {
		MerchantsHome home = merchant();
		// The store is applied for straight on the backend with typeid 2, skipping the application
		// screens of specialtyStore.
		Host.operator("/json/shop/apply.aspx?typeid=2&shopid=" + home.getIntent().getStringExtra("id"));
		approveStore(home);
		ApplicationMonopolyAty pay = open(home, 11, ApplicationMonopolyAty.class);
		Host.click(pay, R.id.btn_pay);
		Host.waitFor(() -> pay.isFinishing());
		assertEquals("支付成功", Host.toast());
		Host.pass(1000);
		ApplicationMonopolyAty opened = open(home, 11, ApplicationMonopolyAty.class);
		// After payment the store entry shows the approved prompt.
		assertEquals("您的专营店申请已经申请成功!", Host.text(opened, R.id.tv_prompt));
	}

	@Test
	public void wallet() throws Exception {
		MerchantsHome home = merchant();
		newBuyer();
		// The order is paid, then the operator moves it to status 3 and 4, which gives the wallet
		// its income.
		String order = order(goods("Tyre", ""), true);
		Host.operator("/operator/order?status=3&id=" + order);
		Host.operator("/operator/order?status=4&id=" + order);

		MyPurse purse = open(home, 0, MyPurse.class);
		// After this one 30 order the purse shows 28.5 withdrawable and an income line of +28.5.
		assertEquals("可提现:\t28.5", Host.text(purse, R.id.tv_tixianyes));
		assertTrue(Host.screen(purse).contains("+28.5"));
		Host.click(purse, R.id.withdraw_button);
		Withdraw withdraw = Host.next(purse, Withdraw.class);
		// Submitting an empty form is refused first.
		refused(withdraw, R.id.submit, "请填写");
		Host.type(withdraw, R.id.cardnumber, "6222021234567890");
		// The bank name is filled from the card number as it is typed.
		assertEquals("工商银行", Host.text(withdraw, R.id.baninfo));
		Host.type(withdraw, R.id.realname, "Wang Wu");
		Host.type(withdraw, R.id.withdrawprice, "30");
		// 30 is more than the 28.5 available, so it is refused.
		refused(withdraw, R.id.submit, "金额不足");
		Host.type(withdraw, R.id.withdrawprice, "20");
		refused(withdraw, R.id.submit, "验证码错误");
		Host.click(withdraw, R.id.btn_code);
		// The code goes to the merchant's own login phone.
		Host.type(withdraw, R.id.edt_code, Server.sms(StaticData.loginusername));
		Host.click(withdraw, R.id.submit);
		assertEquals("提现申请已提交", Host.toast());
		assertTrue(withdraw.isFinishing());
		Host.click(purse, R.id.withdraw);
		// 28.5 − 20 = 8.5 left to withdraw, and the list shows the −20 withdrawal.
		assertEquals("可提现:\t8.5", Host.text(purse, R.id.tv_tixianyes));
		assertTrue(Host.screen(purse).contains("-20"));

		Host.click(purse, R.id.analysis);
		DataAnalysis analysis = Host.next(purse, DataAnalysis.class);
		// Each date field opens a picker whose preset date is accepted as it is.
		for (int field : new int[] { R.id.begindate, R.id.enddate }) {
			Host.click(analysis, field);
			((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle();
		}
		// Over that range the income is 28.5 and the cost 20.
		assertEquals("28.5", Host.text(analysis, R.id.allincome));
		assertEquals("20", Host.text(analysis, R.id.allcost));
	}

	@Test
	public void recommendFriends() throws Exception {
		MerchantsHome home = merchant();
		RecommendedFriend friends = open(home, 6, RecommendedFriend.class);
		// A ten-digit number is refused with a toast.
		Host.type(friends, R.id.recommended_one, "1371111222");
		Host.click(friends, R.id.save_button);
		assertEquals("手机号码有误", Host.toast());
		Host.type(friends, R.id.recommended_one, "13711112222");
		Host.type(friends, R.id.recommended_two, "13733334444");
		Host.click(friends, R.id.save_button);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.complete).getVisibility());

		// On a fresh open the saved second number is locked, while the third slot can still be
		// edited.
		RecommendedFriend again = open(home, 6, RecommendedFriend.class);
		assertEquals("13733334444", Host.text(again, R.id.recommended_two));
		assertFalse(again.findViewById(R.id.recommended_two).isEnabled());
		assertTrue(again.findViewById(R.id.recommended_three).isEnabled());
	}

	// ---- helpers

	private static MainActivity main;

	/** The Me tab of a fresh start, logged in as the member through its login screen. */
	private static FourAcitivty me(String phone) throws Exception {
		// The launched main activity is kept for the helpers that open tabs.
		return Host.me(main = Host.launch(), R.id.enter, phone);
	}

	/** A new member with an approved shop, at its merchant home opened from the Me tab. */
	private static MerchantsHome merchant() throws Exception {
		String phone = Host.member();
		// The shop is made straight on the backend with cateid 252 in a Beijing district, so the
		// Me tab's enter button opens the merchant home at once.
		Server.shop(phone, "cateid", "252", "city", "北京市_北京市_朝阳区", "address", "1 Keyuan Rd");
		FourAcitivty me = me(phone);
		Host.click(me, R.id.enter);
		return Host.next(me, MerchantsHome.class);
	}

	/**
	 * Counts the goods made, so that names stay unique even for the same prefix within one member.
	 */
	private static int goods;

	/** Goods of the logged-in merchant's shop in 行车记录仪 (a test's setup); returns their unique name. */
	private static String goods(String name, String stock) throws Exception {
		// For example "Lamp" for login 13900000001 as the third goods gives "Lamp139000000013".
		String unique = name + StaticData.loginusername + (++goods);
		// Every goods is priced 30, with original price 45 and stock 9; the stock string gives
		// spec groups, or none when it is empty.
		Server.product(StaticData.memberid, unique, "price", "30", "originalprice", "45", "productstock", "9", "stock", stock);
		return unique;
	}

	/** The first row of the screen's list. */
	private static View first(Activity activity) {
		// Child 0 of the on-screen list, so the row must already be laid out.
		return ((ViewGroup) activity.findViewById(R.id.listview)).getChildAt(0);
	}

	/** Picks the category and its sub-category (ReleaseCategory, ReleaseCategorySecondary). */
	private static void category(Activity release, String top, String sub) throws Exception {
		Host.click(release, R.id.category_button);
		ReleaseCategory cate = Host.next(release, ReleaseCategory.class);
		choose(cate, R.id.listview, top);
		ReleaseCategorySecondary second = Host.next(cate, ReleaseCategorySecondary.class);
		choose(second, R.id.listview, sub);
		// The secondary screen answers the category screen first, which then answers the release
		// form; in the other order the release form would get the category screen's result before
		// it holds the choice.
		Host.returnTo(cate, second);
		Host.returnTo(release, cate);
	}

	/** In the gallery grid the chooser shows, picks the newest picture and completes. */
	private static void newest(Activity from, Activity chooser) throws Exception {
		((AdapterView<?>) chooser.findViewById(R.id.gv)).getChildAt(0).findViewById(R.id.img).performClick();
		Host.click(chooser, R.id.complete);
		Host.returnTo(from, chooser);
	}

	/** Writes a description with one picture from the gallery (GraphicDescribe, GraphicChoose). */
	private static void describe(Activity release) throws Exception {
		Host.click(release, R.id.describe);
		GraphicDescribe describe = Host.next(release, GraphicDescribe.class);
		Host.type(describe, R.id.textdescribe, "Described");
		// A gallery picture is added first, so that the chooser has one to show at the top.
		Gallery.add();
		Host.click(describe, R.id.adddescribe);
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		newest(describe, Host.next(describe, GraphicChoose.class));
		Host.click(describe, R.id.complete);
		Host.returnTo(release, describe);
	}

	/**
	 * From the merchant home through the promotion screen (a date through the date picker, days
	 * from today, and the time slot now) and its rules to the choice of goods.
	 */
	private static ReleaseOfGoods promotion(MerchantsHome home, int date, int time, int next, int days) throws Exception {
		Host.click(home, R.id.promotion);
		ReleaseSecondsAndBulk promo = Host.next(home, ReleaseSecondsAndBulk.class);
		Host.click(promo, date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is today plus the given days, set on the picker before accepting.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.click(promo, time);
		// The time slot follows the hour now: before 12 the first, before 18 the middle, else the
		// last; at 14:00 the middle slot is tapped.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ShadowDialog.getLatestDialog().findViewById(hour < 12 ? R.id.firsttime : hour < 18 ? R.id.middletiem : R.id.lasttiem)
				.performClick();
		Host.click(promo, next);
		ApplyRules rules = Host.next(promo, ApplyRules.class);
		// Agreeing to the rules leads to the choice of goods.
		Host.click(rules, R.id.agree);
		return Host.next(rules, ReleaseOfGoods.class);
	}

	/** The operator approves the promotion of the goods. */
	private static void approvePromotion(String name) throws Exception {
		// The product id is found by name, then the pending promotion for that product is
		// approved.
		String product = Server.json(Host.operator("/json/product/list.aspx?kw=" + name), "id");
		Server.approve("promotion", Server.pending("promotion", "productid", product).getString("id"), true);
	}

	/**
	 * Phone of the buyer that newBuyer made.
	 */
	private static String buyer;
	/**
	 * Member id of that buyer.
	 */
	private static String buyerId;
	/**
	 * The buyer's address as Server.address returns it, used by order().
	 */
	private static String receiver;

	/** A new buyer with an address (a test's setup): phone in buyer, member id in buyerId. */
	private static void newBuyer() throws Exception {
		buyer = Host.member();
		buyerId = Server.memberid(buyer);
		receiver = Server.address(buyerId, buyer);
	}

	/** The buyer orders one of the goods (a test's setup); returns the order's id. */
	private static String order(String name, boolean paid) throws Exception {
		// Status 2 stands for a paid order, 1 for an unpaid one, as shipOrder and unpaidOrderPrice
		// use them.
		return Server.order(buyerId, receiver, Server.json(Host.operator("/json/product/list.aspx?kw=" + name), "id"), paid ? 2 : 1);
	}

	/** The list of the tab page (a fragment of the class) of the screen. */
	private static AdapterView<?> pageList(FragmentActivity activity, Class<? extends Fragment> page) {
		// The fragment's list, unwrapped from its pull-to-refresh view when there is one.
		return Host.list(Host.fragment(activity, page).getView().findViewById(R.id.listview));
	}

	/** The row of the list that shows the text, once it shows (scrolled to). */
	private static View row(AdapterView<?> list, String text) throws Exception {
		// onScreen is called again after the wait because waitFor gives back no result; the scroll
		// it triggers is laid out between the wait's rounds.
		Host.waitFor(() -> onScreen(list, text) != null);
		return onScreen(list, text);
	}

	/** The row on screen that shows the text, null if none does; a row further down is scrolled to. */
	private static View onScreen(AdapterView<?> list, String text) {
		// Only the rows laid out now are checked first, since their views are the ones whose
		// buttons the tests click.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		if (at(list, text) >= 0) {
			// When the adapter holds the text but no row shows it yet, the list scrolls there and
			// null is returned for this round.
			list.setSelection(at(list, text));
		}
		return null;
	}

	/** The after-sale state the list shows for the goods, "" while they are not shown. */
	private static String status(AdapterView<?> list, String name) {
		View row = onScreen(list, name);
		// Blank until the row appears, so waitFor can compare it with an expected state.
		return row == null ? "" : ((TextView) row.findViewById(R.id.status)).getText().toString().trim();
	}

	/** The goods' page, as buyers find it: home, its hot category (车载电器), the goods list. */
	private static ProductsForDetails productPage(String name) throws Exception {
		OneActivity one = Host.tab(main, "tab1", OneActivity.class);
		// The goods are made in a category that the home page's hot grid reaches through this
		// entry.
		choose(one, R.id.hot_gridview, "车载电器");
		CommodityActivity goods = Host.next(one, CommodityActivity.class);
		choose(goods, R.id.listview, name);
		return Host.next(goods, ProductsForDetails.class);
	}

	/** Edits one field of the shop's profile on its own screen (inputview, save) and comes back. */
	private static void edit(ShopInformation info, int button, Class<? extends Activity> screen, String value)
			throws Exception {
		Host.click(info, button);
		Activity edit = Host.next(info, screen);
		Host.type(edit, R.id.inputview, value);
		Host.click(edit, R.id.save);
		// The edit screen saves through the backend and finishes only afterwards, so its result is
		// handed back once it has finished.
		Host.waitFor(() -> edit.isFinishing());
		Host.returnTo(info, edit);
	}

	/** Sets one of the shop's addresses, in 广东省深圳市南山区 (SwitchCity), and comes back. */
	private static void address(ShopInformation info, int button, String street) throws Exception {
		Host.click(info, button);
		SetShopAddress set = Host.next(info, SetShopAddress.class);
		// Saving an empty address is refused first.
		refused(set, R.id.save_button, "请填写数据");
		Host.type(set, R.id.name, "Wu");
		Host.type(set, R.id.mobile, "13600000000");
		Host.type(set, R.id.postal, "518000");
		Host.type(set, R.id.Detailedaddress, street);
		Host.click(set, R.id.choose_button_city);
		SwitchCity provinces = Host.next(set, SwitchCity.class);
		Host.pick(provinces, R.id.mygridview, "广东省");
		CityActivity cities = Host.next(provinces, CityActivity.class);
		Host.pick(cities, R.id.mygridview, "深圳市");
		DistrictActivity districts = Host.next(cities, DistrictActivity.class);
		Host.pick(districts, R.id.mygridview, "南山区");
		// After the district pick the address screen is resumed, as happens when the picker chain
		// closes over it.
		Host.resume(set);
		Host.click(set, R.id.save_button);
		Host.returnTo(info, set);
	}

	/** The operator approves the shop's specialty-store application. */
	private static void approveStore(MerchantsHome home) throws Exception {
		String shop = home.getIntent().getStringExtra("id");
		// The pending specialty-store application of this shop is found by its shop id and
		// approved.
		Server.approve("shopapply", Server.pending("shopapply", "shopid", shop).getString("id"), true);
	}

	/** Taps the button and expects the screen to refuse with the toast. */
	private static void refused(Activity activity, int button, String toast) throws Exception {
		Host.click(activity, button);
		assertEquals(toast, Host.toast());
		// A refusal must leave the screen open.
		assertFalse(activity.isFinishing());
	}

	/** Opens the merchant home's entry at the position. */
	private static <T extends Activity> T open(MerchantsHome home, int position, Class<T> cls) throws Exception {
		Host.item(home, R.id.gridview, position);
		return Host.next(home, cls);
	}

	/** Taps the list's row that shows the text, once it shows. */
	private static void choose(Activity activity, int id, String text) throws Exception {
		AdapterView<?> list = Host.list(activity, id);
		// Waits for the adapter's data; the click then uses a view built by the adapter, so rows
		// that are not laid out can be chosen.
		Host.waitFor(() -> at(list, text) >= 0);
		int i = at(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
		Host.settle();
	}

	/** The row showing the text (goods names are drawn by MixtureTextView: read from the row's goods). */
	private static int at(AdapterView<?> list, String text) {
		// The adapter is checked in every round, so a list without an adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (shows(list.getAdapter().getView(i, null, list), text)
					|| item instanceof ProductEntity && text.equals(((ProductEntity) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		List<View> found = new ArrayList<View>();
		find(view, text, found);
		return !found.isEmpty();
	}

	/** Taps the n-th (from 0) view on screen that shows the text. */
	private static void tap(Activity activity, String text, int n) throws Exception {
		tap(activity.getWindow().getDecorView(), text, n);
	}

	private static void tap(Activity activity, String text) throws Exception {
		tap(activity, text, 0);
	}

	private static void tap(View root, String text) throws Exception {
		tap(root, text, 0);
	}

	/**
	 * Throws an index error when fewer than n + 1 views show the text.
	 */
	private static void tap(View root, String text, int n) throws Exception {
		List<View> found = new ArrayList<View>();
		find(root, text, found);
		found.get(n).performClick();
		Host.settle();
	}

	private static void find(View view, String text, List<View> found) {
		// Matches whole text exactly, not a part of it; an empty text matches every empty
		// TextView, which unpaidOrderPrice uses to find its amount field.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	/** Types the values into the field of the list's rows, one row each (the last value for the rest). */
	private static void fill(Activity activity, int list, int field, String... values) {
		ViewGroup rows = (ViewGroup) activity.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			((EditText) rows.getChildAt(i).findViewById(field)).setText(values[Math.min(i, values.length - 1)]);
		}
	}
}
