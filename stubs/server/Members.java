// Replacement for the app's JSON server: app and reference data, SMS, members, their addresses, favourites and cars, shops.
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the app's member-side requests in memory. Each handler reads request parameters by name
 * and reads or changes rows in the shared Store. Handlers return either a Row built with Row.ok or
 * Row.fail, a list paged by Store.page, or plain text: an HTML page from about_contents and
 * pending push lines from push. Handlers share state through the Store: message lists mark
 * messages read, which lowers the unread counts in system_messagetype, and shop addresses are
 * linked through the shop's receiverid and sendid. A specialty-store request goes through
 * shop_apply first; shop_pay then accepts only the latest application if its status is "1" and it
 * is not yet paid.
 */
class Members {

	private final Store s;

	Members(Store s) {
		this.s = s;
	}

	// ---- app and reference data

	Object version(Req r) {
		return Row.ok("").with("ver_and", s.cfg.s("ver_and"), "durl_and", s.cfg.s("durl_and"));
	}

	/** An article as an HTML page, one paragraph a line. */
	Object about_contents(Req r) {
		Row a = s.get("about", r.p("id"));
		if (a == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + a.s("title") + "</title></head><body><h3>"
				+ a.s("title") + "</h3>");
		for (String line : a.s("contents").split("\n")) {
			b.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	Object about_detail(Req r) {
		Row a = s.get("about", r.p("id"));
		return a == null ? Row.fail("没有这篇文章") : Row.ok("").plus(a.pick("id", "title", "contents"));
	}

	Object about_contact(Req r) {
		return Row.ok("").with("contact_phone", s.cfg.s("contact_phone"));
	}

	/** Records the code the app made for the mobile (the SMS log stands for the gateway). */
	Object system_sendsms(Req r) {
		if (r.p("mobile").isEmpty() || r.p("code").isEmpty()) {
			return Row.fail("手机号或验证码为空").with("statusCode", "160040");
		}
		s.add("sms", Row.of("date", Store.now()).plus(Store.fill(new Row(), r, "mobile", "code", "templateid")));
		return Row.ok("发送成功").with("statusCode", "000000");
	}

	Object home_iconlist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row i : s.all("icons", "fid", r.p("fid"))) {
			l.add(i.pick("id", "name", "iconurl", "imageurl", "linkurl"));
		}
		return Store.page(l, r);
	}

	Object area_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row a : s.all("areas", "fatherid", r.p("fatherid").isEmpty() ? "0" : r.p("fatherid"))) {
			l.add(a.pick("id", "name"));
		}
		return Store.page(l, r);
	}

	/** Children of fid (top level without it) of one tree (sign), each with its own children (zicate; brand too for vehicles). */
	Object cate_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row c : s.all("cates", "sign", r.p("sign"), "fid", r.p("fid").isEmpty() ? "0" : r.p("fid"))) {
			List<Row> kids = new ArrayList<Row>();
			for (Row k : s.all("cates", "fid", c.s("id"))) {
				kids.add(k.pick("id", "name", "imgurl"));
			}
			Row e = c.pick("id", "name", "imgurl").with("zicate", kids);
			if (c.is("sign", "3")) {
				e.put("brand", kids);
			}
			l.add(e);
		}
		return Row.ok("").with("elements", l);
	}

	/** A member's messages of a type (and order line), newest first; reading marks them read. */
	Object system_messagelist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : s.all("messages", "memberid", r.p("memberid"))) {
			if ((r.p("type").isEmpty() || m.is("type", r.p("type")))
					&& (r.p("orderdetailid").isEmpty() || m.is("orderdetailid", r.p("orderdetailid")))) {
				m.put("read", "1");
				l.add(0, m.pick("id", "type", "title", "message", "senddate", "orderdetailid"));
			}
		}
		return Store.page(l, r);
	}

	/** The push service's side: hands over the pushes waiting for a client id, one a line, once. */
	Object push(Req r) {
		List<String> l = s.pushes.remove(r.p("clientid"));
		return l == null ? "" : String.join("\n", l);
	}

	/** Added for the message centre: each message type with its latest message and unread count. */
	Object system_messagetype(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row t : s.t("messagetypes")) {
			Row last = s.last("messages", "memberid", r.p("memberid"), "type", t.s("id"));
			int unread = s.all("messages", "memberid", r.p("memberid"), "type", t.s("id"), "read", "0").size();
			l.add(t.pick("id", "name", "imgurl").with("firstmessage", last == null ? "" : last.s("title"), "senddate",
					last == null ? "" : last.s("senddate"), "notreadcount", String.valueOf(unread)));
		}
		return Row.ok("").with("elements", l);
	}

	Object system_recommendlist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row x : s.all("recommends", "memberid", r.p("memberid"))) {
			l.add(x.pick("mobile"));
		}
		return Row.ok("").with("count", String.valueOf(l.size()), "elements", l);
	}

	/** Adds the mobiles not yet recommended, five at most per member. */
	Object system_addrecommend(Req r) {
		if (s.member(r.p("memberid")) == null) {
			return Row.fail("请先登录");
		}
		for (String m : r.p("mobiles").split(",")) {
			m = m.trim();
			if (!m.isEmpty() && s.find("recommends", "memberid", r.p("memberid"), "mobile", m) == null
					&& s.all("recommends", "memberid", r.p("memberid")).size() < 5) {
				s.add("recommends", Row.of("memberid", r.p("memberid"), "mobile", m, "date", Store.now()));
			}
		}
		return Row.ok("推荐成功");
	}

	Object member_feedback_add(Req r) {
		if (s.member(r.p("memberid")) == null || r.p("contents").isEmpty()) {
			return Row.fail("请填写反馈内容");
		}
		s.add("feedback", Row.of("memberid", r.p("memberid"), "contents", r.p("contents"), "date", Store.now()));
		return Row.ok("感谢您的反馈");
	}

	// ---- members

	private Row shopFlags(Row shop) {
		return Row.of("shopid", shop == null ? "" : shop.s("id"), "isshop", shop != null, "shopisexamine",
				shop != null && shop.is("status", "1"), "shopisdel", false);
	}

	Object member_login(Req r) {
		Row m = s.find("members", "loginname", r.p("loginname"));
		if (m == null || r.p("loginname").isEmpty() || !m.is("loginpwd", r.p("loginpwd"))) {
			return Row.fail("用户名或密码错误");
		}
		Store.fill(m, r, "clientid", "type");
		return Row.ok("登录成功").plus(m.pick("nickname", "face", "mobile")).with("memberid", m.s("id"), "isauthentic",
				(int) m.d("isauthentic")).plus(shopFlags(s.shopOf(m.s("id"))));
	}

	Object member_register(Req r) {
		if (r.p("loginname").isEmpty() || r.p("loginpwd").isEmpty()) {
			return Row.fail("请输入手机号和密码");
		}
		if (s.find("members", "loginname", r.p("loginname")) != null) {
			return Row.fail("该手机号已注册");
		}
		s.add("members", Row.of("loginname", r.p("loginname"), "loginpwd", r.p("loginpwd"), "mobile", r.p("loginname"),
				"nickname", "", "face", "", "realname", "", "address", "", "isauthentic", "0", "clientid", r.p("clientid"),
				"type", r.p("type"), "date", Store.now()));
		return Row.ok("注册成功");
	}

	Object member_changepwd(Req r) {
		Row m = s.find("members", "loginname", r.p("mobile"));
		if (m == null || r.p("mobile").isEmpty()) {
			return Row.fail("该手机号未注册");
		}
		if (r.p("newpwd").isEmpty()) {
			return Row.fail("请输入新密码");
		}
		m.put("loginpwd", r.p("newpwd"));
		return Row.ok("密码修改成功");
	}

	/** Profile, favourite counts, order counters as buyer and as shop, and the shop's state. */
	Object member_info_detail(Req r) {
		Row m = s.member(r.p("memberid"));
		if (m == null) {
			return Row.fail("用户不存在");
		}
		Row shop = s.shopOf(m.s("id"));
		int[] c = new int[8];
		for (Row o : s.t("orders")) {
			boolean mine = o.is("memberid", m.s("id"));
			boolean sold = shop != null && o.is("shopid", shop.s("id"));
			int st = (int) o.d("status");
			if (mine && st >= 1 && st <= 4) {
				c[st - 1]++;
			}
			if (sold && (st == 2 || st == 3)) {
				c[st + 3]++;
			}
			for (Row l : s.all("lines", "orderid", o.s("id"))) {
				if (!l.s("status").isEmpty() && Store.OPEN.contains("," + l.s("status") + ",")) {
					c[4] += mine ? 1 : 0;
					c[7] += sold ? 1 : 0;
				}
			}
		}
		return Row.ok("").plus(m.pick("nickname", "face", "realname", "mobile", "address")).with(
				"collshopcount", String.valueOf(s.all("collections", "memberid", m.s("id"), "type", "1").size()),
				"collproductcount", String.valueOf(s.all("collections", "memberid", m.s("id"), "type", "2").size()),
				"shopstatus", shop == null ? -1 : (int) shop.d("status"), "daifukuan", c[0], "daifahuo", c[1],
				"daishouhuo", c[2], "daipingjia", c[3], "shouhou", c[4], "shopdaifahuo", c[5], "shopdaishouhuo", c[6],
				"shopshouhou", c[7]).plus(shopFlags(shop));
	}

	/** Updates the profile fields sent, and the avatar (file face). */
	Object member_info_update(Req r) {
		Row m = s.member(r.p("memberid"));
		if (m == null) {
			return Row.fail("用户不存在");
		}
		Store.fill(m, r, "nickname", "realname", "address", "mobile", "gender");
		if (r.file("face") != null) {
			m.put("face", s.save(r.file("face")));
		}
		return Row.ok("修改成功").with("face", m.s("face"));
	}

	Object member_info_getauthentic(Req r) {
		Row m = s.member(r.p("memberid"));
		return m == null ? Row.fail("请先登录") : Row.ok("").with("isauthentic", m.s("isauthentic"));
	}

	/** Real-name data and photos; pending (2) until the operator decides. */
	Object member_info_authentic(Req r) {
		Row m = s.member(r.p("memberid"));
		if (m == null || r.p("realname").isEmpty() || r.p("idnumber").isEmpty()) {
			return Row.fail("请填写完整的认证信息");
		}
		Store.fill(m, r, "realname", "idnumber", "gender").put("isauthentic", "2");
		for (String f : new String[] { "idfront", "halfimg" }) {
			if (r.file(f) != null) {
				m.put(f, s.save(r.file(f)));
			}
		}
		return Row.ok("提交成功，请等待审核");
	}

	/** Favourite shops (type 1) or products (type 2); id and toid are the shop's or product's id. */
	Object member_collection_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row c : s.all("collections", "memberid", r.p("memberid"), "type", r.p("type"))) {
			Row x = s.get(c.is("type", "1") ? "shops" : "products", c.s("toid"));
			if (x != null) {
				l.add(Row.of("id", x.s("id"), "toid", x.s("id"), "name", x.s("name"), "logo", x.s("logo"), "imgurl",
						s.cover(x.s("id")), "price", x.s("currentprice")));
			}
		}
		return Store.page(l, r);
	}

	Object member_collection_add(Req r) {
		if (s.member(r.p("memberid")) == null || s.get(r.is("type", "1") ? "shops" : "products", r.p("toid")) == null) {
			return Row.fail("收藏失败");
		}
		if (s.find("collections", "memberid", r.p("memberid"), "type", r.p("type"), "toid", r.p("toid")) == null) {
			s.add("collections", Store.fill(new Row(), r, "memberid", "type", "toid"));
		}
		return Row.ok("收藏成功");
	}

	Object member_collection_delete(Req r) {
		Row c = s.find("collections", "memberid", r.p("memberid"), "type", r.p("type"), "toid", r.p("toid"));
		return s.t("collections").remove(c) ? Row.ok("已取消收藏") : Row.fail("没有收藏");
	}

	// ---- addresses (a member's own, and a shop's return (receiverid) and ship-from (sendid) ones)

	Object member_receiver_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row a : s.all("addresses", "memberid", r.p("memberid"))) {
			if (!a.is("isshop", "true")) {
				l.add(a.pick("id", "name", "mobile", "area", "address", "zipcode", "isdefault"));
			}
		}
		return Store.page(l, r);
	}

	Object member_receiver_add(Req r) {
		if (s.member(r.p("memberid")) == null) {
			return Row.fail("请先登录");
		}
		Row a = s.add("addresses", Row.of("memberid", r.p("memberid"), "isdefault", "false", "isshop", "false"));
		setAddress(a, r);
		Row shop = s.shopOf(r.p("memberid"));
		if (a.is("isshop", "true") && shop != null) {
			shop.put(r.is("issend", "true") ? "sendid" : "receiverid", a.s("id"));
		}
		return Row.ok("添加成功").with("id", a.s("id"));
	}

	private void setAddress(Row a, Req r) {
		Store.fill(a, r, "name", "mobile", "area", "address", "zipcode", "isdefault", "isshop");
		if ("true".equalsIgnoreCase(a.s("isdefault"))) {
			for (Row o : s.all("addresses", "memberid", a.s("memberid"), "isshop", a.s("isshop"))) {
				if (o != a) {
					o.put("isdefault", "false");
				}
			}
		}
	}

	Object member_receiver_update(Req r) {
		Row a = s.get("addresses", r.p("id"));
		if (a == null) {
			return Row.fail("地址不存在");
		}
		setAddress(a, r);
		return Row.ok("修改成功");
	}

	Object member_receiver_delete(Req r) {
		return s.delete("addresses", r);
	}

	Object member_receiver_detail(Req r) {
		Row a = s.get("addresses", r.p("id"));
		return a == null ? Row.fail("地址不存在")
				: Row.ok("").plus(a.pick("id", "name", "mobile", "zipcode", "address", "area", "isdefault"));
	}

	// ---- my cars (brand and model are vehicle category ids)

	Object carmodel_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row c : s.all("mycars", "memberid", r.p("memberid"))) {
			Row b = s.get("cates", c.s("brandid"));
			l.add(c.pick("id", "brandid", "modelid", "displacement", "life", "roadtime", "tiresize", "isdefault").with(
					"brand", s.catename(c.s("brandid")), "model", s.catename(c.s("modelid")), "imgurl",
					b == null ? "" : b.s("imgurl")));
		}
		return Store.page(l, r);
	}

	Object carmodel_add(Req r) {
		if (s.member(r.p("memberid")) == null || s.get("cates", r.p("brand")) == null) {
			return Row.fail("请选择品牌");
		}
		setCar(s.add("mycars", Row.of("memberid", r.p("memberid"), "isdefault", "False")), r);
		return Row.ok("添加成功");
	}

	/** isdefault arrives as "1"/"0" and is kept as "True"/"False"; one default car per member. */
	private void setCar(Row c, Req r) {
		Store.fill(c, r, "displacement", "life", "roadtime", "tiresize");
		if (r.has("brand")) {
			c.put("brandid", r.p("brand"));
		}
		if (r.has("model")) {
			c.put("modelid", r.p("model"));
		}
		if (r.has("isdefault")) {
			boolean d = r.is("isdefault", "1") || "true".equalsIgnoreCase(r.p("isdefault"));
			for (Row o : s.all("mycars", "memberid", c.s("memberid"))) {
				o.put("isdefault", d ? "False" : o.s("isdefault"));
			}
			c.put("isdefault", d ? "True" : "False");
		}
	}

	Object carmodel_update(Req r) {
		Row c = s.get("mycars", r.p("id"));
		if (c == null) {
			return Row.fail("车辆不存在");
		}
		setCar(c, r);
		return Row.ok("修改成功");
	}

	Object carmodel_delete(Req r) {
		return s.delete("mycars", r);
	}

	// ---- shops (status 0 pending, 1 approved, 2 refused: the operator decides)

	Object shop_add(Req r) {
		if (s.member(r.p("memberid")) == null || r.p("name").isEmpty()) {
			return Row.fail("请填写店铺信息");
		}
		if (s.shopOf(r.p("memberid")) != null) {
			return Row.fail("您已提交过入驻申请");
		}
		setShop(s.add("shops", Row.of("memberid", r.p("memberid"), "status", "0", "description", "", "logo", "",
				"receiverid", "", "sendid", "", "clickcount", "0", "date", Store.now())), r);
		return Row.ok("申请已提交，请等待审核");
	}

	private void setShop(Row sh, Req r) {
		Store.fill(sh, r, "name", "idnumber", "cateid", "sign", "city", "address", "mobile", "lat", "lng", "description");
		for (String f : new String[] { "logo", "idfront", "idback", "license" }) {
			if (r.file(f) != null) {
				sh.put(f, s.save(r.file(f)));
			}
		}
	}

	/** Updates the member's shop; a full re-application (with idnumber) goes back to review. */
	Object shop_update(Req r) {
		Row sh = s.shopOf(r.p("memberid"));
		if (sh == null) {
			return Row.fail("店铺不存在");
		}
		setShop(sh, r);
		if (r.has("idnumber")) {
			sh.put("status", "0");
			return Row.ok("申请已提交，请等待审核");
		}
		return Row.ok("修改成功");
	}

	Object shop_detail(Req r) {
		Row sh = s.shop(r.p("id"));
		if (sh == null) {
			return Row.fail("店铺不存在");
		}
		Row owner = s.member(sh.s("memberid"));
		return Row.ok("").plus(sh.pick("id", "name", "logo", "mobile", "address", "description", "lat", "lng", "city",
				"idnumber", "cateid", "sign", "idfront", "idback", "license", "receiverid", "sendid", "status")).with(
				"toid", sh.s("id"), "catename", s.catename(sh.s("cateid")), "shoploginname", owner.s("loginname"),
				"iscollection", s.find("collections", "memberid", r.p("memberid"), "type", "1", "toid", sh.s("id")) == null
						? "0" : "1",
				"receiveraddress", Store.addr(s.get("addresses", sh.s("receiverid"))),
				"sendaddress", Store.addr(s.get("addresses", sh.s("sendid"))));
	}

	/** The shop's latest specialty-store application: applied (pending), examined (approved), paid. */
	Object shop_getshop(Req r) {
		Row a = s.last("shopapply", "shopid", r.p("shopid"));
		Row t = a == null ? null : s.get("shoptypes", a.s("typeid"));
		return Row.ok("").with("shoptypename", t == null ? "" : t.s("name"), "shoptypeid", a == null ? "" : a.s("typeid"),
				"begindate", a == null ? "" : a.s("begindate"), "enddate", a == null ? "" : a.s("enddate"),
				"ispay", a != null && a.is("ispay", "1"), "isapply", a != null && a.is("status", "0"),
				"isexamine", a != null && a.is("status", "1"));
	}

	Object shop_typedetail(Req r) {
		Row t = s.get("shoptypes", r.p("id"));
		return t == null ? Row.fail("没有这个类型") : Row.ok("").plus(t.pick("id", "name", "description", "fee", "bond", "imgurl"));
	}

	/** Added for the specialty-store screen: all shop types. */
	Object shop_typelist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row t : s.t("shoptypes")) {
			l.add(t.pick("id", "name", "description", "fee", "bond", "imgurl"));
		}
		return Store.page(l, r);
	}

	Object shop_apply(Req r) {
		Row sh = s.shop(r.p("shopid"));
		Row a = s.last("shopapply", "shopid", r.p("shopid"));
		if (sh == null || !sh.is("status", "1") || s.get("shoptypes", r.p("typeid")) == null) {
			return Row.fail("申请失败");
		}
		if (a != null && !a.is("status", "2")) {
			return Row.fail("您已申请过专卖店");
		}
		s.add("shopapply", Row.of("shopid", sh.s("id"), "typeid", r.p("typeid"), "status", "0", "ispay", "0",
				"begindate", "", "enddate", "", "date", Store.now()));
		return Row.ok("申请已提交，请等待审核");
	}

	/** Added for the specialty-store payment (called once the payment has gone through): one year from now. */
	Object shop_pay(Req r) {
		Row a = s.last("shopapply", "shopid", r.p("shopid"));
		if (a == null || !a.is("status", "1") || a.is("ispay", "1")) {
			return Row.fail("没有待支付的申请");
		}
		long now = System.currentTimeMillis();
		a.with("ispay", "1", "begindate", Store.date(now), "enddate", Store.date(now + 365L * 86400000));
		return Row.ok("支付成功");
	}
}
