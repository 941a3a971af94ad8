// Replacement for the app's JSON server: home page, products and services, templates, pictures, reviews, promotions, cart.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Goods {

	private static final long HOUR = 3600000L;
	private final Store s;

	Goods(Store s) {
		this.s = s;
	}

	/** On sale in an approved shop. */
	private boolean onSale(Row p) {
		Row sh = s.shop(p.s("shopid"));
		return p.is("status", "1") && sh != null && sh.is("status", "1");
	}

	/** Today at the hour. */
	private static long today(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The flash-sale window now (or the next one before 6:00): 6, 12 or 18. */
	private static int slotNow() {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return h < 12 ? 6 : h < 18 ? 12 : 18;
	}

	/** Goods on sale, best-selling first. */
	private List<Row> recommend() {
		List<Row> l = new ArrayList<Row>();
		for (Row p : s.t("products")) {
			if (onSale(p) && p.is("type", "1")) {
				l.add(0, s.item(p));
			}
		}
		Store.sort(l, "volume", "desc");
		return l;
	}

	/** Approved flash sales overlapping [from, to): price is the product's, currentprice the sale's. */
	private List<Row> seckill(long from, long to) {
		List<Row> l = new ArrayList<Row>();
		for (Row pr : s.all("promotions", "type", "1", "status", "1")) {
			Row p = s.get("products", pr.s("productid"));
			if (p != null && onSale(p) && Store.time(pr.s("begindate")) < to && Store.time(pr.s("enddate")) >= from) {
				l.add(s.item(p).with("currentprice", Store.promoPrice(pr)));
			}
		}
		return l;
	}

	/** Approved group-buys not yet over. */
	private List<Row> tuangou() {
		List<Row> l = new ArrayList<Row>();
		for (Row pr : s.all("promotions", "type", "2", "status", "1")) {
			Row p = s.get("products", pr.s("productid"));
			if (p != null && onSale(p) && Store.time(pr.s("enddate")) >= System.currentTimeMillis()) {
				l.add(s.item(p).with("currentprice", Store.promoPrice(pr)));
			}
		}
		return l;
	}

	/** The home page: hot goods categories, recommended goods, flash sale, group-buy, icons, adverts. */
	Object index(Req r) {
		List<Row> cate = new ArrayList<Row>();
		for (Row c : s.all("cates", "sign", "1")) {
			Row f = s.get("cates", c.s("fid"));
			if (f != null && f.is("fid", "0")) {
				cate.add(c.pick("id", "name", "imgurl"));
			}
		}
		List<Row> product = recommend();
		long from = today(slotNow());
		List<Row> sk = seckill(from, from + 6 * HOUR);
		List<Row> tg = tuangou();
		for (Row x : sk) {
			x.put("price", x.s("currentprice"));
		}
		for (Row x : tg) {
			x.put("price", x.s("currentprice"));
		}
		List<Row> icons = new ArrayList<Row>();
		for (Row i : s.all("icons", "fid", "0")) {
			icons.add(i.pick("id", "name", "iconurl", "imageurl", "linkurl"));
		}
		List<Row> ads = new ArrayList<Row>();
		for (Row a : s.all("ads", "position", "home")) {
			ads.add(a.pick("imageurl", "productid", "link"));
		}
		return Row.ok("").with("cate", cate, "product", product.subList(0, Math.min(10, product.size())),
				"miaosha", sk.isEmpty() ? sk : Arrays.asList(Row.of("product", sk.subList(0, Math.min(7, sk.size())),
						"slot", Store.date(from + 6 * HOUR), "date", Store.now())),
				"tuangou", tg.isEmpty() ? tg : Arrays.asList(Row.of("product", tg.subList(0, Math.min(7, tg.size())))), "icon",
				icons, "advertisement", ads);
	}

	/** The operator puts an advert on the home page: a product's (productid) or a web page's (link). */
	Object op_advert(Req r) {
		s.add("ads", Store.fill(Row.of("position", "home", "imageurl", "/img/ad.png", "productid", "", "link", ""), r,
				"productid", "link"));
		return Row.ok("");
	}

	Object product_recommendlist(Req r) {
		return Store.page(recommend(), r);
	}

	/**
	 * Products: public lists show what is on sale; with status (3 all, 1 on, 0 off) a shop's own.
	 * Filters type, shopid, cateid (and below), kw, city (shop area), spec values, distance (km).
	 */
	Object product_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		double max = Store.num(r.p("distance"));
		for (Row p : s.t("products")) {
			Row sh = s.shop(p.s("shopid"));
			if (r.p("status").isEmpty() ? !onSale(p) : !r.is("status", "3") && !p.is("status", r.p("status"))) {
				continue;
			}
			if (!r.p("type").isEmpty() && !p.is("type", r.p("type"))
					|| !r.p("shopid").isEmpty() && !p.is("shopid", r.p("shopid"))
					|| !r.p("cateid").isEmpty() && !s.under(p.s("cateid"), r.p("cateid"))
					|| !p.s("name").contains(r.p("kw")) || !sh.s("city").contains(r.p("city")) || !hasSpec(p, r.p("spec"))) {
				continue;
			}
			String km = Store.km(r.p("latitude"), r.p("longitude"), sh.s("lat"), sh.s("lng"));
			if (max > 0 && !km.isEmpty() && Store.num(km) > max) {
				continue;
			}
			l.add(s.item(p).with("distance", km));
		}
		Store.sort(l, r.p("sort"), r.p("order"));
		return Store.page(l, r);
	}

	/** Whether the product's specs hold every value chosen (comma-separated). */
	private static boolean hasSpec(Row p, String spec) {
		List<String> have = new ArrayList<String>();
		for (Row x : Store.rows(p.s("spec"))) {
			have.addAll(Arrays.asList(x.s("value").split(",")));
		}
		for (String v : spec.split(",")) {
			if (!v.trim().isEmpty() && !have.contains(v.trim())) {
				return false;
			}
		}
		return true;
	}

	/** A product for its shop's editing and for buyers (with shop, favourite and promotion fields). */
	Object product_detail(Req r) {
		Row p = s.get("products", r.p("id"));
		if (p == null) {
			return Row.fail("商品不存在");
		}
		Row sh = s.shop(p.s("shopid"));
		Row pr = s.promo(p.s("id"));
		return Row.ok("").plus(s.item(p)).plus(p.pick("cateid", "freight", "description", "stock", "stockcount", "spec"))
				.with("toid", p.s("id"), "catename", s.catename(p.s("cateid")), "attr",
						p.s("attribute").isEmpty() ? "[]" : p.s("attribute"), "shopname", sh.s("name"), "shoplogo",
						sh.s("logo"), "shoploginname", s.member(sh.s("memberid")).s("loginname"), "iscollection",
						s.find("collections", "memberid", r.p("memberid"), "type", "2", "toid", p.s("id")) == null ? "0" : "1",
						"promotiontype", pr == null ? "" : pr.s("type"), "promotionprice", pr == null ? "" : Store.promoPrice(pr),
						"begindate", pr == null ? "" : pr.s("begindate"), "enddate", pr == null ? "" : pr.s("enddate"));
	}

	/** Publishes goods (type 1) or a service (type 2) of the member's approved shop; files file0.. are its pictures. */
	Object product_add(Req r) {
		Row sh = s.shopOf(r.p("memberid"));
		if (sh == null || !sh.is("status", "1")) {
			return Row.fail("请先开通店铺");
		}
		if (r.p("name").isEmpty() || r.p("cateid").isEmpty()) {
			return Row.fail("请填写商品信息");
		}
		Row p = s.add("products", Row.of("shopid", sh.s("id"), "type", r.is("type", "2") ? "2" : "1", "status", "1",
				"volume", "0", "freight", "0", "stock", "", "spec", "[]", "date", Store.now()));
		setProduct(p, r);
		s.addPics(p.s("id"), r.files("stock", "spec"), null);
		return Row.ok("发布成功").with("toid", p.s("id"));
	}

	private void setProduct(Row p, Req r) {
		String[] keys = { "name", "name", "cateid", "cateid", "price", "currentprice", "originalprice", "originalprice",
				"freight", "freight", "description", "description", "attribute", "attribute", "valids", "valids", "spec",
				"spec", "stock", "stock", "productstock", "stockcount", "status", "status" };
		for (int i = 0; i < keys.length; i += 2) {
			if (r.has(keys[i])) {
				p.put(keys[i + 1], r.text(keys[i]));
			}
		}
		List<String[]> gs = Store.groups(p);
		if (!gs.isEmpty()) {
			double sum = 0;
			for (String[] g : gs) {
				sum += Store.num(g[2]);
			}
			p.put("stockcount", Store.money(sum));
		}
	}

	Object product_update(Req r) {
		Row p = s.get("products", r.p("id"));
		if (p == null) {
			return Row.fail("商品不存在");
		}
		setProduct(p, r);
		return Row.ok(r.has("status") && !r.has("name") ? (p.is("status", "1") ? "上架成功" : "下架成功") : "修改成功");
	}

	Object product_delete(Req r) {
		s.t("cart").removeAll(s.all("cart", "productid", r.p("id")));
		return s.delete("products", r);
	}

	/** The template of a category, or of the nearest category above it that has one. */
	Object mould_detail(Req r) {
		String id = r.p("id");
		Row m = null;
		for (int i = 0; i < 6 && m == null && !id.isEmpty(); i++) {
			m = s.find("moulds", "cateid", id);
			Row c = s.get("cates", id);
			id = c == null ? "" : c.s("fid");
		}
		List<Row> none = new ArrayList<Row>();
		return m == null ? Row.fail("该类目暂无模板").with("attr", none, "spec", none)
				: Row.ok("").with("attr", m.get("attr"), "spec", m.get("spec"));
	}

	Object mould_addspecvalue(Req r) {
		if (r.p("toid").isEmpty() || r.p("name").isEmpty()) {
			return Row.fail("请填写规格值");
		}
		return Row.ok("添加成功").with("id", s.add("specvalues", Store.fill(new Row(), r, "toid", "name", "shopid")).s("id"));
	}

	// ---- pictures (types: 1 cover, 2 other, 3 description)

	Object pic_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row p : s.pics(r.p("toid"), r.p("type"))) {
			l.add(p.pick("id", "imgurl", "isdefault", "type"));
		}
		return Row.ok("").with("elements", Store.json(l));
	}

	Object pic_add(Req r) {
		s.addPics(r.p("toid"), r.files(), r.p("type").isEmpty() ? "3" : r.p("type"));
		return Row.ok("发布成功");
	}

	/** id 0: adds a picture (toid, type, file); with a file: replaces it; with type 1: makes it the cover. */
	Object pic_update(Req r) {
		Req.Part f = r.file("file");
		if (r.is("id", "0") || r.p("id").isEmpty()) {
			if (f == null || r.p("toid").isEmpty()) {
				return Row.fail("请选择图片");
			}
			s.addPics(r.p("toid"), Arrays.asList(f), r.p("type").isEmpty() ? "2" : r.p("type"));
			return Row.ok("添加成功");
		}
		Row pic = s.get("pics", r.p("id"));
		if (pic == null) {
			return Row.fail("图片不存在");
		}
		if (f != null) {
			pic.put("imgurl", s.save(f));
			return Row.ok("替换成功");
		}
		if (!r.is("type", "1")) {
			return Row.fail("参数错误");
		}
		boolean main = !pic.is("type", "3");
		for (Row q : s.all("pics", "toid", pic.s("toid"))) {
			if (q.is("type", "3") != main) {
				q.put("isdefault", q == pic ? "True" : "False");
				if (main) {
					q.put("type", q == pic ? "1" : "2");
				}
			}
		}
		return Row.ok("设置成功");
	}

	Object pic_delete(Req r) {
		return s.delete("pics", r);
	}

	// ---- reviews

	/** Reviews of a shop (and product), newest first, with pictures and the shop's replies as JSON text. */
	Object comment_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row c : s.all("comments", "pid", "0")) {
			if (!r.p("shopid").isEmpty() && !c.is("shopid", r.p("shopid"))
					|| !r.p("productid").isEmpty() && !c.is("productid", r.p("productid"))) {
				continue;
			}
			List<Row> reply = new ArrayList<Row>();
			for (Row q : s.all("comments", "pid", c.s("id"))) {
				reply.add(q.pick("contents", "date"));
			}
			Row m = s.member(c.s("memberid"));
			String name = m.s("nickname").isEmpty() ? m.s("loginname").replaceAll("^(\\d{3})\\d{4}", "$1****") : m.s("nickname");
			l.add(0, c.pick("id", "contents", "productscore", "date", "productid").with("nickname", name, "userimg",
					m.s("face"), "pic", Store.json(c.get("pics")), "reply", Store.json(reply)));
		}
		return Store.page(l, r);
	}

	/**
	 * pid 0: the buyer reviews an order line received (details "orderdetailid,text,score", files
	 * file0..); all lines reviewed (or returned) closes the order (status 5). pid > 0: a reply to review pid.
	 */
	Object comment_add(Req r) {
		Row m = s.member(r.p("memberid"));
		if (m == null) {
			return Row.fail("请先登录");
		}
		if (!r.p("pid").isEmpty() && !r.is("pid", "0")) {
			Row c = s.get("comments", r.p("pid"));
			if (c == null || r.p("replycontents").isEmpty()) {
				return Row.fail("请填写回复内容");
			}
			s.add("comments", Row.of("pid", c.s("id"), "memberid", m.s("id"), "shopid", c.s("shopid"), "contents",
					r.p("replycontents"), "date", Store.now()));
			return Row.ok("回复成功");
		}
		String d = r.p("details");
		int a = d.indexOf(','), b = d.lastIndexOf(',');
		Row line = a < 0 ? null : s.get("lines", d.substring(0, a));
		Row o = line == null ? null : s.get("orders", line.s("orderid"));
		if (o == null || !o.is("memberid", m.s("id")) || !o.is("status", "4") || line.is("evaluated", "1")) {
			return Row.fail("该商品不能评价");
		}
		if (b <= a || d.substring(a + 1, b).trim().isEmpty()) {
			return Row.fail("请填写您对商品的评论");
		}
		List<Row> pics = new ArrayList<Row>();
		for (Req.Part f : r.files()) {
			pics.add(Row.of("imgurl", s.save(f)));
		}
		s.add("comments", Row.of("pid", "0", "memberid", m.s("id"), "shopid", o.s("shopid"), "productid",
				line.s("productid"), "orderdetailid", line.s("id"), "contents", d.substring(a + 1, b).trim(),
				"productscore", Store.money(Store.num(d.substring(b + 1))), "servicescore", r.p("servicescore"),
				"deliverscore", r.p("deliverscore"), "date", Store.now(), "pics", pics));
		line.put("evaluated", "1");
		if (s.all("lines", "orderid", o.s("id"), "evaluated", "0", "status", "").isEmpty()) {
			o.put("status", "5");
		}
		return Row.ok("评价成功");
	}

	// ---- promotions (type 1 flash sale, 2 group-buy; status 0 pending, 1 approved, 2 refused)

	/** productids + prices "a,b", or productid + price or promotionprice "p1|p2" (one per stock group). */
	Object productpromotion_add(Req r) {
		Row sh = s.shop(r.p("shopid"));
		String[] ids = (r.has("productids") ? r.p("productids") : r.p("productid")).split(",");
		String[] prices = r.p("price").split(",");
		if (sh == null || ids[0].isEmpty() || Store.time(r.p("begindate")) == 0 || Store.time(r.p("enddate")) == 0) {
			return Row.fail("请填写完整的活动信息");
		}
		for (String id : ids) {
			Row p = s.get("products", id);
			if (p == null || !p.is("shopid", sh.s("id"))) {
				return Row.fail("商品不存在");
			}
		}
		for (int i = 0; i < ids.length; i++) {
			s.add("promotions", Row.of("shopid", sh.s("id"), "productid", ids[i], "type", r.p("type"), "begindate",
					r.p("begindate"), "enddate", r.p("enddate"), "price", i < prices.length ? prices[i] : "",
					"promotionprice", r.p("promotionprice"), "status", "0", "date", Store.now()));
		}
		return Row.ok("申请已提交，请等待审核");
	}

	/** Today's flash sale of a window (slot 6, 12 or 18): one element whose products (paged) are JSON text. */
	Object productpromotion_miaoshalist(Req r) {
		int h = (int) Store.num(r.p("slot"));
		long from = today(h == 0 ? slotNow() : h);
		return Row.ok("").with("elements", Arrays.asList(Row.of("slot", String.valueOf(h), "products",
				Store.json(Store.slice(seckill(from, from + 6 * HOUR), r)))));
	}

	/** Group-buys; here order is the field (volume, score, price) and sort the direction. */
	Object productpromotion_tuangoulist(Req r) {
		List<Row> l = tuangou();
		Store.sort(l, r.p("order"), r.p("sort"));
		return Store.page(l, r);
	}

	// ---- cart

	/** The member's cart by shop; each shop's products are JSON text. */
	Object member_shoppingcar_list(Req r) {
		Map<String, List<Row>> byShop = new LinkedHashMap<String, List<Row>>();
		for (Row c : s.all("cart", "memberid", r.p("memberid"))) {
			Row p = s.get("products", c.s("productid"));
			String[] pr = s.price(p, c.s("specstr"));
			if (!byShop.containsKey(p.s("shopid"))) {
				byShop.put(p.s("shopid"), new ArrayList<Row>());
			}
			byShop.get(p.s("shopid")).add(c.pick("id", "productid", "buycount", "specstr").with("shopid", p.s("shopid"),
					"name", p.s("name"), "price", pr == null ? p.s("currentprice") : pr[0], "imgurl", s.cover(p.s("id")), "freight", p.s("freight")));
		}
		List<Row> l = new ArrayList<Row>();
		for (Map.Entry<String, List<Row>> e : byShop.entrySet()) {
			l.add(Row.of("shopid", e.getKey(), "shopname", s.shop(e.getKey()).s("name"), "products", Store.json(e.getValue())));
		}
		return Row.ok("").with("elements", l);
	}

	/** Added: puts buycount of a product (in the spec specstr) into the cart; the same row grows. */
	Object member_shoppingcar_add(Req r) {
		Row p = s.get("products", r.p("productid"));
		if (s.member(r.p("memberid")) == null) {
			return Row.fail("请先登录");
		}
		if (p == null || !onSale(p)) {
			return Row.fail("商品已下架");
		}
		String[] pr = s.price(p, r.p("specstr"));
		if (pr == null) {
			return Row.fail("请选择规格");
		}
		Row c = s.find("cart", "memberid", r.p("memberid"), "productid", p.s("id"), "specstr", r.p("specstr"));
		double n = Math.max(1, (int) Store.num(r.p("buycount"))) + (c == null ? 0 : c.d("buycount"));
		if (n > Store.num(pr[1])) {
			return Row.fail("库存不足");
		}
		if (c == null) {
			c = s.add("cart", Row.of("memberid", r.p("memberid"), "productid", p.s("id"), "specstr", r.p("specstr")));
		}
		c.put("buycount", Store.money(n));
		return Row.ok("已加入购物车").with("id", c.s("id"));
	}

	Object member_shoppingcar_delete(Req r) {
		return s.delete("cart", r);
	}
}
