// Replacement for the app's JSON server: orders, payment, shipping, after-sale, the shop's ledger and the operator's area.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order status: 1 unpaid, 2 paid (to ship), 3 shipped, 4 received (to review), 5 reviewed. An order
 * line's status is its after-sale state (6-17, "" none). After-sale type: 1 return, 2 exchange, 3 refund.
 */
class Orders {

	private static final String AFTERSALE = "926";
	private static final String ORDER = "925";
	private final Store s;

	Orders(Store s) {
		this.s = s;
	}

	private List<Row> lines(Row o) {
		List<Row> l = new ArrayList<Row>();
		for (Row x : s.all("lines", "orderid", o.s("id"))) {
			l.add(x.pick("id", "productid", "name", "price", "buycount", "spec", "imgurl", "status", "evaluated"));
		}
		return l;
	}

	/** The orders of a payment (orderpayid) or the one order (id). */
	private List<Row> group(Req r) {
		return r.p("orderpayid").isEmpty() ? s.all("orders", "id", r.p("id")) : s.all("orders", "orderpayid", r.p("orderpayid"));
	}

	/**
	 * Added: creates orders (one per shop, one payment id for all) from cart rows (cartids "a,b",
	 * optional buycounts "n,m" in the same order) or from one product (productid, buycount,
	 * specstr), to the member's address receiverid. The cart rows used are removed.
	 */
	Object order_add(Req r) {
		Row a = s.get("addresses", r.p("receiverid"));
		if (s.member(r.p("memberid")) == null || a == null || !a.is("memberid", r.p("memberid"))) {
			return Row.fail("请选择收货地址");
		}
		List<Row> items = new ArrayList<Row>();
		if (r.p("cartids").isEmpty()) {
			items.add(Row.of("productid", r.p("productid"), "spec", r.p("specstr"), "count", r.p("buycount"), "cartid", ""));
		} else {
			String[] ids = r.p("cartids").split(","), counts = r.p("buycounts").split(",");
			for (int i = 0; i < ids.length; i++) {
				Row c = s.get("cart", ids[i].trim());
				if (c == null || !c.is("memberid", r.p("memberid"))) {
					return Row.fail("购物车商品不存在");
				}
				items.add(Row.of("productid", c.s("productid"), "spec", c.s("specstr"), "count",
						i < counts.length && Store.num(counts[i]) > 0 ? counts[i].trim() : c.s("buycount"), "cartid", c.s("id")));
			}
		}
		for (Row it : items) {
			Row p = s.get("products", it.s("productid"));
			Row sh = p == null ? null : s.shop(p.s("shopid"));
			String[] pr = p == null ? null : s.price(p, it.s("spec"));
			if (sh == null || !p.is("status", "1") || !sh.is("status", "1") || pr == null) {
				return Row.fail("商品已下架或未选规格");
			}
			if (it.d("count") < 1 || it.d("count") > Store.num(pr[1])) {
				return Row.fail(p.s("name") + " 库存不足");
			}
			it.with("price", pr[0], "p", p);
		}
		String payid = s.id();
		String receiver = a.s("name").replace("_", "") + "_" + a.s("mobile").replace("_", "") + "_"
				+ Store.addr(a).replace("_", "");
		Map<String, Row> orders = new LinkedHashMap<String, Row>();
		double total = 0;
		for (Row it : items) {
			Row p = (Row) it.get("p");
			Row o = orders.get(p.s("shopid"));
			if (o == null) {
				o = s.add("orders", Row.of("orderpayid", payid, "memberid", r.p("memberid"), "shopid", p.s("shopid"),
						"status", "1", "orderprice", "0", "orderdate", Store.now(), "receiver", receiver, "company", "",
						"number", "", "code", ""));
				o.put("ordernumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.s("id"));
				orders.put(p.s("shopid"), o);
			}
			s.add("lines", Row.of("orderid", o.s("id"), "productid", p.s("id"), "name", p.s("name"), "imgurl",
					s.cover(p.s("id")), "spec", it.s("spec"), "price", it.s("price"), "buycount", Store.money(it.d("count")),
					"status", "", "evaluated", "0"));
			double sum = it.d("price") * it.d("count") + p.d("freight");
			o.put("orderprice", Store.money(o.d("orderprice") + sum));
			total += sum;
			s.t("cart").remove(s.get("cart", it.s("cartid")));
		}
		StringBuilder ids = new StringBuilder();
		for (Row o : orders.values()) {
			ids.append(ids.length() > 0 ? "," : "").append(o.s("id"));
		}
		return Row.ok("下单成功").with("orderpayid", payid, "orderid", ids.toString().split(",")[0], "orderids",
				ids.toString(), "orderprice", Store.money(total));
	}

	/** Paid: stock and sales move, the shop's income waits for the buyer to receive. */
	private void paid(Row o) {
		o.put("status", "2");
		o.put("paydate", Store.now());
		for (Row l : s.all("lines", "orderid", o.s("id"))) {
			Row p = s.get("products", l.s("productid"));
			if (p != null) {
				p.put("volume", Store.money(p.d("volume") + l.d("buycount")));
				s.takeStock(p, l.s("spec"), l.d("buycount"));
			}
		}
		s.ledger(s.owner(s.shop(o.s("shopid"))), "等待收货", o, o.d("orderprice") * (100 - s.cfg.d("yongjin")) / 100, 0);
	}

	/** Received: the shop's income becomes withdrawable. */
	private void received(Row o) {
		o.put("status", "4");
		for (Row f : s.all("finance", "orderid", o.s("id"), "description", "等待收货")) {
			f.put("description", "收入");
		}
	}

	/** Added: marks the unpaid orders of a payment (orderpayid, or one order id) paid, once the payment has gone through. */
	Object order_pay(Req r) {
		int n = 0;
		for (Row o : group(r)) {
			if (o.is("status", "1") && (r.p("memberid").isEmpty() || o.is("memberid", r.p("memberid")))) {
				paid(o);
				n++;
			}
		}
		return n == 0 ? Row.fail("没有待支付的订单") : Row.ok("支付成功").with("orderpayid", group(r).get(0).s("orderpayid"));
	}

	/** Added: the buyer confirms receipt of a shipped order (id). */
	Object order_receive(Req r) {
		Row o = s.get("orders", r.p("id"));
		if (o == null || !o.is("memberid", r.p("memberid")) || !o.is("status", "3")) {
			return Row.fail("该订单不能确认收货");
		}
		received(o);
		return Row.ok("确认收货成功");
	}

	/** A buyer's (memberid) or a shop's (shopid) orders, newest first, by status ("" all). */
	Object order_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row o : s.t("orders")) {
			if ((r.p("memberid").isEmpty() ? !o.is("shopid", r.p("shopid")) : !o.is("memberid", r.p("memberid")))
					|| !r.p("status").isEmpty() && !o.is("status", r.p("status"))) {
				continue;
			}
			Row sh = s.shop(o.s("shopid"));
			l.add(0, o.pick("id", "ordernumber", "orderprice", "status", "orderdate", "shopid", "orderpayid").with(
					"shopname", sh.s("name"), "shoplogo", sh.s("logo"), "products", Store.json(lines(o))));
		}
		return Store.page(l, r);
	}

	Object order_detail(Req r) {
		Row o = s.get("orders", r.p("id"));
		if (o == null) {
			return Row.fail("订单不存在");
		}
		return Row.ok("").plus(o.pick("id", "orderdate", "ordernumber", "orderprice", "status", "receiver", "shopid",
				"orderpayid", "company", "number", "code")).with("price", o.s("orderprice"), "shopname",
				s.shop(o.s("shopid")).s("name"), "elements", Store.json(lines(o)), "loginname",
				s.member(o.s("memberid")).s("loginname"));
	}

	/** The shop changes the price of an unpaid order (orderid, orderprice), or acts on an after-sale (orderdetailid, status). */
	Object order_update(Req r) {
		if (!r.p("orderdetailid").isEmpty()) {
			return afterSale(r);
		}
		Row o = s.get("orders", r.p("orderid"));
		if (o == null || !o.is("status", "1")) {
			return Row.fail("只能修改未付款订单的价格");
		}
		if (Store.num(r.p("orderprice")) <= 0) {
			return Row.fail("请输入正确的价格");
		}
		o.put("orderprice", Store.money(Store.num(r.p("orderprice"))));
		return Row.ok("修改成功");
	}

	/** 12 refuse or 13 agree an application (a refund then completes: 7); 15 goods back (return 11, exchange 9). */
	private Row afterSale(Req r) {
		Row x = s.find("returns", "orderdetailid", r.p("orderdetailid"));
		String cur = x == null ? "" : x.s("status");
		String kind = x == null ? "" : x.is("type", "3") ? "退款" : x.is("type", "2") ? "换货" : "退货";
		if ((r.is("status", "12") || r.is("status", "13")) && ",6,8,10,".contains("," + cur + ",")) {
			if (r.is("status", "12")) {
				state(x, "12", "商家拒绝了您的" + kind + "申请", "如有疑问请联系商家");
			} else if (x.is("type", "3")) {
				refund(x);
				state(x, "7", "退款成功", "退款 " + x.s("returnprice") + " 元已退回");
			} else {
				state(x, "13", "商家同意了您的" + kind + "申请", "请寄回商品并填写物流信息");
			}
		} else if (r.is("status", "15") && "14".equals(cur)) {
			if (x.is("type", "2")) {
				state(x, "9", "换货成功", "商家已收到退回的商品");
			} else {
				refund(x);
				state(x, "11", "退货成功", "退款 " + x.s("returnprice") + " 元已退回");
			}
		} else {
			return Row.fail("当前状态不能执行此操作");
		}
		return Row.ok("操作成功");
	}

	/** Sets the after-sale state on the record and its order line, with a message to the buyer. */
	private void state(Row x, String status, String title, String text) {
		x.put("status", status);
		s.get("lines", x.s("orderdetailid")).put("status", status);
		s.message(x.s("memberid"), AFTERSALE, x.s("orderdetailid"), title, text);
	}

	private void refund(Row x) {
		Row o = s.get("orders", s.get("lines", x.s("orderdetailid")).s("orderid"));
		s.ledger(s.owner(s.shop(o.s("shopid"))), "退款", o, 0, x.d("returnprice"));
	}

	/** type 3: the shop ships a paid order (orderid); type 1: the buyer ships a return back (orderdetailid). */
	Object order_fahuo(Req r) {
		if (r.p("number").isEmpty()) {
			return Row.fail("请填写快递单号");
		}
		if (r.is("type", "1")) {
			Row x = s.find("returns", "orderdetailid", r.p("orderdetailid"));
			if (x == null || !x.is("status", "13")) {
				return Row.fail("当前状态不能发货");
			}
			Store.fill(x, r, "company", "number", "code");
			state(x, "14", "您已寄回商品", r.p("company") + " " + r.p("number"));
			return Row.ok("提交成功");
		}
		Row o = s.get("orders", r.p("orderid"));
		if (o == null || !o.is("status", "2")) {
			return Row.fail("该订单不是待发货状态");
		}
		Store.fill(o, r, "company", "number", "code").put("status", "3");
		s.message(o.s("memberid"), ORDER, "", "订单已发货", "订单 " + o.s("ordernumber") + " 已发货: " + r.p("company") + " "
				+ r.p("number"));
		return Row.ok("发货成功");
	}

	/**
	 * The summary after paying (orderpayid): first order, total, receiver; as recommended goods those
	 * on sale in the shops paid, best-selling first.
	 */
	Object order_endorder(Req r) {
		List<Row> os = s.all("orders", "orderpayid", r.p("orderpayid"));
		if (os.isEmpty()) {
			return Row.fail("订单不存在");
		}
		List<Row> products = new ArrayList<Row>();
		double total = 0;
		for (Row o : os) {
			total += o.d("orderprice");
			for (Row p : s.all("products", "shopid", o.s("shopid"), "status", "1", "type", "1")) {
				products.add(s.item(p));
			}
		}
		Store.sort(products, "volume", "desc");
		return Row.ok("").with("orderid", os.get(0).s("id"), "orderprice", Store.money(total), "receiver",
				os.get(0).s("receiver"), "status", os.get(0).s("status"), "products", products);
	}

	// ---- after-sale

	/** The buyer applies for a refund (type 3), return (1) or exchange (2) of an order line; files are its pictures. */
	Object productreturn_add(Req r) {
		Row l = s.get("lines", r.p("orderdetailid"));
		Row o = l == null ? null : s.get("orders", l.s("orderid"));
		if (o == null || !o.is("memberid", r.p("memberid")) || !",2,3,4,".contains("," + o.s("status") + ",")) {
			return Row.fail("该订单不能申请售后");
		}
		double amount = Store.num(r.p("amount"));
		if (amount <= 0 || amount > l.d("price") * l.d("buycount") + 0.001) {
			return Row.fail("退款金额不正确");
		}
		Row x = s.find("returns", "orderdetailid", l.s("id"));
		if (x != null && !x.is("status", "12")) {
			return Row.fail("已申请过售后");
		}
		if (x == null) {
			x = s.add("returns", Row.of("orderdetailid", l.s("id"), "memberid", o.s("memberid"), "shopid", o.s("shopid"),
					"company", "", "number", "", "code", ""));
		}
		String type = r.is("type", "2") || r.is("type", "3") ? r.p("type") : "1";
		x.with("type", type, "returnprice", Store.money(amount), "date", Store.now());
		Store.fill(x, r, "reason", "description");
		s.addPics(x.s("id"), r.files(), null);
		String kind = type.equals("3") ? "退款" : type.equals("2") ? "换货" : "退货";
		state(x, type.equals("3") ? "6" : type.equals("2") ? "8" : "10", "您已申请" + kind, x.s("reason"));
		return Row.ok("申请已提交");
	}

	/** A buyer's (memberid) or a shop's (shopid) after-sale records, by shop; each shop's products are JSON text. */
	Object productreturn_list(Req r) {
		Map<String, List<Row>> byShop = new LinkedHashMap<String, List<Row>>();
		for (Row x : s.t("returns")) {
			if (r.p("memberid").isEmpty() ? !x.is("shopid", r.p("shopid")) : !x.is("memberid", r.p("memberid"))) {
				continue;
			}
			Row l = s.get("lines", x.s("orderdetailid"));
			if (!byShop.containsKey(x.s("shopid"))) {
				byShop.put(x.s("shopid"), new ArrayList<Row>());
			}
			byShop.get(x.s("shopid")).add(0, x.pick("id", "orderdetailid", "returnprice", "status", "code", "number", "type")
					.plus(l.pick("productid", "name", "price", "spec", "imgurl", "buycount")));
		}
		List<Row> out = new ArrayList<Row>();
		for (Map.Entry<String, List<Row>> e : byShop.entrySet()) {
			Row sh = s.shop(e.getKey());
			out.add(0, Row.of("shopid", sh.s("id"), "shopname", sh.s("name"), "shoplogo", sh.s("logo"), "products",
					Store.json(e.getValue())));
		}
		return Store.page(out, r);
	}

	/** An after-sale record with the shop's return address (its receiving address, else the shop's own). */
	Object productreturn_detail(Req r) {
		Row x = s.get("returns", r.p("id"));
		if (x == null) {
			return Row.fail("售后记录不存在");
		}
		Row sh = s.shop(x.s("shopid"));
		Row a = s.get("addresses", sh.s("receiverid"));
		return Row.ok("").plus(x.pick("id", "orderdetailid", "type", "returnprice", "reason", "description", "status",
				"company", "number", "code")).with("shopname", sh.s("name"), "receiver",
				a == null ? sh.s("city").replace("_", "") + sh.s("address") : Store.addr(a), "receivername",
				a == null ? sh.s("name") : a.s("name"), "receivermobile", a == null ? sh.s("mobile") : a.s("mobile"),
				"receiverzipcode", a == null ? "" : a.s("zipcode"));
	}

	// ---- the shop's ledger

	/** [withdrawable, pending] of a member's ledger. */
	private double[] balance(String memberid) {
		double[] b = new double[2];
		for (Row f : s.all("finance", "memberid", memberid)) {
			if (f.is("description", "等待收货")) {
				b[1] += f.d("income");
			} else {
				b[0] += f.d("income") - f.d("cost");
			}
		}
		return b;
	}

	/** type 1 income rows, 2 withdrawals, 3 all rows between begindate and enddate (with totals); rows are JSON text. */
	Object member_finance_list(Req r) {
		if (s.member(r.p("memberid")) == null) {
			return Row.fail("请先登录");
		}
		long from = Store.time(r.p("begindate")), to = Store.time(r.p("enddate"));
		double income = 0, cost = 0;
		List<Row> l = new ArrayList<Row>();
		for (Row f : s.all("finance", "memberid", r.p("memberid"))) {
			long t = Store.time(f.s("date"));
			if (r.is("type", "1") && f.d("income") <= 0 || r.is("type", "2") && !f.is("description", "提现")
					|| r.is("type", "3") && (t < from || to > 0 && t >= to + 86400000L)) {
				continue;
			}
			income += f.d("income");
			cost += f.d("cost");
			l.add(0, f.pick("date", "description", "ordernumber", "income", "cost"));
		}
		double[] b = balance(r.p("memberid"));
		return Row.ok("").with("elements", Store.json(Store.slice(l, r)), "yongjin", s.cfg.s("yongjin"), "tixianyes",
				Store.money(b[0]), "tixianno", Store.money(b[1]), "allmoney", Store.money(b[0] + b[1]), "allincome",
				Store.money(income), "allcost", Store.money(cost));
	}

	Object member_finance_addapply(Req r) {
		double price = Store.num(r.p("price"));
		if (s.member(r.p("memberid")) == null || price <= 0 || price > balance(r.p("memberid"))[0] + 0.001) {
			return Row.fail("可提现金额不足");
		}
		s.ledger(r.p("memberid"), "提现", null, 0, price);
		Store.fill(s.last("finance", "memberid", r.p("memberid")), r, "cardnumber", "realname", "bankname");
		return Row.ok("提现申请已提交");
	}

	// ---- the operator's area (reviews decided outside the app; tests call these)

	/** kind authentic (id = memberid), shop, promotion or shopapply; ok 1 approves, 0 refuses. */
	Object op_approve(Req r) {
		boolean ok = r.is("ok", "1");
		if (r.is("kind", "authentic")) {
			Row m = s.member(r.p("id"));
			if (m == null || !m.is("isauthentic", "2")) {
				return Row.fail("没有待审核的实名认证");
			}
			m.put("isauthentic", ok ? "1" : "0");
		} else {
			String table = r.is("kind", "shop") ? "shops" : r.is("kind", "promotion") ? "promotions" : "shopapply";
			Row x = s.get(table, r.p("id"));
			if (x == null || !x.is("status", "0")) {
				return Row.fail("没有待审核的记录");
			}
			x.put("status", ok ? "1" : "2");
		}
		return Row.ok(ok ? "已通过" : "已拒绝");
	}

	/** What waits for review of a kind. */
	Object op_pending(Req r) {
		List<Row> l = new ArrayList<Row>();
		if (r.is("kind", "authentic")) {
			for (Row m : s.all("members", "isauthentic", "2")) {
				l.add(m.pick("id", "loginname", "realname", "idnumber", "gender", "idfront", "halfimg"));
			}
		} else {
			l.addAll(s.all(r.is("kind", "shop") ? "shops" : r.is("kind", "promotion") ? "promotions" : "shopapply", "status", "0"));
		}
		return Row.ok("").with("elements", l);
	}

	/** Moves an order (id) on: 2 paid, 3 shipped, 4 received. */
	Object op_order(Req r) {
		Row o = s.get("orders", r.p("id"));
		String from = o == null ? "" : o.s("status");
		if (r.is("status", "2") && from.equals("1")) {
			paid(o);
		} else if (r.is("status", "3") && from.equals("2")) {
			o.put("status", "3");
		} else if (r.is("status", "4") && from.equals("3")) {
			received(o);
		} else {
			return Row.fail("订单状态不能这样变更");
		}
		return Row.ok("已变更");
	}

	/** Sets the app version record (ver_and, the Android versionCode; durl_and). */
	Object op_version(Req r) {
		Store.fill(s.cfg, r, "ver_and", "durl_and");
		return Row.ok("").with("ver_and", s.cfg.s("ver_and"), "durl_and", s.cfg.s("durl_and"));
	}

	/** The last code sent to a mobile. */
	Object op_sms(Req r) {
		Row m = s.last("sms", "mobile", r.p("mobile"));
		return m == null ? Row.fail("没有短信") : Row.ok("").plus(m.pick("mobile", "code", "templateid", "date"));
	}
}
