// Replacement for the app's JSON server: used cars, transport posts, road rescue, designated driving, jobs and recruitment.
package server;

import java.util.ArrayList;
import java.util.List;

class Posts {

	private final Store s;

	Posts(Store s) {
		this.s = s;
	}

	private List<Row> ads(String position) {
		List<Row> l = new ArrayList<Row>();
		for (Row a : s.all("ads", "position", position)) {
			l.add(a.pick("imageurl", "productid", "link"));
		}
		return l;
	}

	/** Whether a number lies in [min, max] (either may be ""). */
	private static boolean range(double v, String min, String max) {
		return (min.isEmpty() || v >= Store.num(min)) && (max.isEmpty() || v <= Store.num(max));
	}

	/** Whether a free-text size ("4.2", "10吨") fits an option name: equal to its number, or within "a-b". */
	private static boolean fits(String value, Row option) {
		List<Double> n = Store.nums(option.s("name"));
		List<Double> v = Store.nums(value);
		if (option.s("name").equals(value) || n.isEmpty()) {
			return true;
		}
		return !v.isEmpty() && (n.size() == 1 ? v.get(0).equals(n.get(0)) : v.get(0) >= n.get(0) && v.get(0) <= n.get(1));
	}

	// ---- used cars (cateid vehicle type, brandid, carmodelid series, caryearid year: vehicle categories)

	Object car_index(Req r) {
		List<Row> brands = new ArrayList<Row>();
		for (Row t : s.all("cates", "sign", "3", "fid", "0")) {
			for (Row b : s.all("cates", "fid", t.s("id"))) {
				brands.add(b.pick("id", "name", "imgurl"));
			}
		}
		return Row.ok("").with("brand", Store.json(brands), "advertisement", Store.json(ads("car")));
	}

	/** Mine (memberid) or the market: catename = type id, brand = brand id, price (万) and age ranges, source, name, area. */
	Object car_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row c : s.t("cars")) {
			if (!r.p("memberid").isEmpty() ? !c.is("memberid", r.p("memberid"))
					: !r.p("catename").isEmpty() && !c.is("cateid", r.p("catename"))
							|| !r.p("brand").isEmpty() && !c.is("brandid", r.p("brand"))
							|| !range(c.d("price"), r.p("minprice"), r.p("maxprice"))
							|| !range(c.d("carage"), r.p("minage"), r.p("maxage"))
							|| !r.p("source").isEmpty() && !c.is("source", r.p("source"))
							|| !c.s("name").contains(r.p("name")) || !inArea(c.s("address"), r.p("area"))) {
				continue;
			}
			l.add(0, c.pick("id", "name", "mileage", "source", "price").with("cardate", c.s("carddate"), "imgurl",
					s.cover(c.s("id"))));
		}
		return Store.page(l, r);
	}

	/** area is province and city names run together ("广东省深圳市"); the city alone matches too. */
	private static boolean inArea(String address, String area) {
		String a = address.replaceAll("[_\\s]", "");
		return a.contains(area) || a.contains(area.replaceFirst("^.*?(省|自治区)", ""));
	}

	Object car_detail(Req r) {
		Row c = s.get("cars", r.p("id"));
		if (c == null) {
			return Row.fail("车辆不存在");
		}
		c.put("clickcount", String.valueOf((int) c.d("clickcount") + 1));
		return Row.ok("").plus(c.pick("id", "name", "displacement", "transmission", "price", "pubdate", "clickcount",
				"mileage", "carddate", "address", "description", "contactname", "source", "mobile", "color", "carage"))
				.with("brand", s.catename(c.s("brandid")), "carmodel", s.catename(c.s("carmodelid")), "caryear",
						s.catename(c.s("caryearid")));
	}

	Object car_add(Req r) {
		if (s.member(r.p("memberid")) == null || r.p("brandid").isEmpty()) {
			return Row.fail("请填写车辆信息");
		}
		Row c = s.add("cars", Store.fill(Row.of("pubdate", Store.now(), "clickcount", "0"), r, "memberid", "name", "cateid",
				"brandid", "price", "source", "carage", "mileage", "carddate", "displacement", "transmission", "color",
				"address", "description", "contactname", "mobile", "carmodelid", "caryearid"));
		s.addPics(c.s("id"), r.files(), null);
		return Row.ok("发布成功");
	}

	Object car_delete(Req r) {
		return s.delete("cars", r);
	}

	// ---- transport (type 1 cargo, 2 vehicle)

	/** Truck models are vehicle types (categories of sign 3 marked truck), their brands below them. */
	Object usecar_index(Req r) {
		List<Row> models = new ArrayList<Row>();
		for (Row m : s.all("cates", "truck", "1")) {
			models.add(m.pick("id", "name", "imgurl"));
		}
		return Row.ok("").with("advertisement", Store.json(ads("truck")), "carmodel", Store.json(models));
	}

	Object usecar_modellist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : s.all("cates", "truck", "1")) {
			l.add(m.pick("id", "name"));
		}
		return Row.ok("").with("elements", l);
	}

	Object usecar_lengthlist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : s.t("lengths")) {
			l.add(m.pick("id", "name"));
		}
		return Row.ok("").with("elements", Store.json(l));
	}

	Object usecar_tonnagelist(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : s.t("tonnages")) {
			l.add(m.pick("tonnageid", "name"));
		}
		return Row.ok("").with("elements", Store.json(l));
	}

	/** A cargo or vehicle post; pictures: cargo "0", "1".. (first the cover), vehicle qian 1, jiao 2, hou 3. */
	Object usecar_add(Req r) {
		if (s.member(r.p("memberid")) == null || r.p("setout").isEmpty() || r.p("destination").isEmpty()) {
			return Row.fail("请填写完整的信息");
		}
		Row u = s.add("transports", Store.fill(Row.of("type", r.is("type", "2") ? "2" : "1", "pubdate", Store.now()), r,
				"memberid", "usetime", "goods", "setout", "destination", "waycity", "carmodel", "carlength", "cartonnage",
				"carplate", "price", "contactname", "mobile", "description"));
		List<Req.Part> fs = r.files();
		for (int i = 0; i < fs.size(); i++) {
			String n = fs.get(i).name;
			s.add("pics", Row.of("toid", u.s("id"), "type", n.equals("jiao") ? "2" : n.equals("hou") ? "3" : i == 0 ? "1" : "2",
					"imgurl", s.save(fs.get(i)), "isdefault", i == 0 ? "True" : "False"));
		}
		return Row.ok("发布成功");
	}

	/** Mine (memberid) or a search: type, setout/destination (names, "_"-joined), usetime, carlength id, cartonnage tonnageid, name (model). */
	Object usecar_list(Req r) {
		Row len = s.get("lengths", r.p("carlength"));
		Row ton = s.find("tonnages", "tonnageid", r.p("cartonnage"));
		List<Row> l = new ArrayList<Row>();
		for (Row u : s.t("transports")) {
			if (!r.p("memberid").isEmpty() ? !u.is("memberid", r.p("memberid"))
					: !r.p("type").isEmpty() && !u.is("type", r.p("type"))
							|| !(u.s("setout") + "_" + u.s("waycity")).contains(r.p("setout"))
							|| !u.s("destination").contains(r.p("destination"))
							|| !r.p("usetime").isEmpty() && !Store.day(u.s("usetime")).equals(Store.day(r.p("usetime")))
							|| len != null && !fits(u.s("carlength"), len) || ton != null && !fits(u.s("cartonnage"), ton)
							|| !u.s("carmodel").contains(r.p("name"))) {
				continue;
			}
			l.add(0, u.pick("id", "setout", "destination", "usetime", "goods", "carlength", "cartonnage", "carplate", "price",
					"carmodel").with("type", u.is("type", "1") ? "货源" : "车源", "imgurl", s.cover(u.s("id"))));
		}
		return Store.page(l, r);
	}

	Object usecar_detail(Req r) {
		Row u = s.get("transports", r.p("id"));
		return u == null ? Row.fail("信息不存在") : Row.ok("").plus(u.pick("id", "price", "carmodel", "usetime", "carplate",
				"carlength", "cartonnage", "description", "contactname", "mobile", "setout", "destination", "waycity", "goods"))
				.with("type", u.is("type", "1") ? "货源" : "车源");
	}

	Object usecar_delete(Req r) {
		return s.delete("transports", r);
	}

	// ---- road rescue (a shop's services; rescueprice "0" = free)

	private static final String[] RESCUE = { "city", "name", "servicetime", "serviceobject", "rescueprice", "address",
			"mobile", "latitude", "longitude" };

	/** The shop's own (memberid) or public by ispay (0 free, 1 paid), distance from latitude/longitude. */
	Object rescue_list(Req r) {
		Row sh = s.shopOf(r.p("memberid"));
		List<Row> l = new ArrayList<Row>();
		for (Row x : s.t("rescues")) {
			if (!r.p("memberid").isEmpty() ? sh == null || !x.is("shopid", sh.s("id"))
					: !r.p("ispay").isEmpty() && r.is("ispay", "1") != x.d("rescueprice") > 0) {
				continue;
			}
			l.add(x.pick("id", "name", "logo", "latitude", "longitude", "address", "mobile", "city").with("price",
					x.s("rescueprice"), "distance", Store.km(r.p("latitude"), r.p("longitude"), x.s("latitude"), x.s("longitude"))));
		}
		Store.sort(l, r.p("sort"), r.p("order"));
		return Store.page(l, r);
	}

	Object rescue_add(Req r) {
		if (s.shop(r.p("shopid")) == null || r.p("name").isEmpty()) {
			return Row.fail("请填写救援信息");
		}
		return setRescue(s.add("rescues", Row.of("shopid", r.p("shopid"), "logo", "", "date", Store.now())), r, "发布成功");
	}

	private Row setRescue(Row x, Req r, String msg) {
		Store.fill(x, r, RESCUE);
		if (r.file("file") != null) {
			x.put("logo", s.save(r.file("file")));
		}
		return Row.ok(msg);
	}

	Object rescue_update(Req r) {
		Row x = s.get("rescues", r.p("id"));
		return x == null ? Row.fail("救援信息不存在") : setRescue(x, r, "修改成功");
	}

	Object rescue_detail(Req r) {
		Row x = s.get("rescues", r.p("id"));
		return x == null ? Row.fail("救援信息不存在") : Row.ok("").plus(x.pick(RESCUE)).with("id", x.s("id"), "logo", x.s("logo"));
	}

	Object rescue_delete(Req r) {
		return s.delete("rescues", r);
	}

	// ---- designated driving: approved shops of a driving class (merchant category named 代驾)

	private List<Row> drivers() {
		List<Row> l = new ArrayList<Row>();
		for (Row sh : s.all("shops", "status", "1")) {
			if (s.catename(sh.s("cateid")).contains("代驾")) {
				l.add(0, sh);
			}
		}
		return l;
	}

	/** The shop's services on sale. */
	private List<Row> services(Row sh) {
		return s.all("products", "shopid", sh.s("id"), "type", "2", "status", "1");
	}

	Object shopdrive_list(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row sh : drivers()) {
			double min = 0;
			for (Row p : services(sh)) {
				min = min == 0 || p.d("currentprice") < min ? p.d("currentprice") : min;
			}
			l.add(sh.pick("id", "name").with("contact", sh.s("mobile"), "price", Store.money(min), "imgurl", sh.s("logo")));
		}
		return Store.page(l, r);
	}

	Object shopdrive_detail(Req r) {
		Row sh = s.shop(r.p("id"));
		if (sh == null) {
			return Row.fail("代驾公司不存在");
		}
		sh.put("clickcount", String.valueOf((int) sh.d("clickcount") + 1));
		StringBuilder b = new StringBuilder();
		for (Row p : services(sh)) {
			b.append(b.length() > 0 ? "、" : "").append(p.s("name"));
		}
		return Row.ok("").with("companyname", sh.s("name"), "companyaddress", sh.s("city").replace("_", "") + sh.s("address"),
				"contact", sh.s("mobile"), "servicetype", s.catename(sh.s("cateid")), "description", sh.s("description"),
				"professional", b.toString(), "pubdate", sh.s("date"), "clickcount", sh.s("clickcount"));
	}

	// ---- job seekers and recruitment

	private Object add(String table, Req r, String... keys) {
		if (s.member(r.p("memberid")) == null || r.p("title").isEmpty()) {
			return Row.fail("请填写完整的信息");
		}
		s.add(table, Store.fill(Row.of("pubdate", Store.now(), "clickcount", "0"), r, keys));
		return Row.ok("发布成功");
	}

	private Object list(String table, Req r, String... keys) {
		List<Row> l = new ArrayList<Row>();
		for (Row x : s.t(table)) {
			if (r.p("memberid").isEmpty() || x.is("memberid", r.p("memberid"))) {
				l.add(0, x.pick(keys));
			}
		}
		return Store.page(l, r);
	}

	private Object detail(String table, Req r, String... keys) {
		Row x = s.get(table, r.p("id"));
		if (x == null) {
			return Row.fail("信息不存在");
		}
		x.put("clickcount", String.valueOf((int) x.d("clickcount") + 1));
		return Row.ok("").plus(x.pick(keys));
	}

	Object shopdrive_addjob(Req r) {
		return add("jobs", r, "memberid", "title", "name", "gender", "age", "education", "intention", "expectsalary",
				"expectarea", "workexperience", "introduction", "mobile");
	}

	Object shopdrive_joblist(Req r) {
		return list("jobs", r, "id", "title", "education", "expectsalary", "expectarea", "pubdate");
	}

	Object shopdrive_jobdetail(Req r) {
		return detail("jobs", r, "id", "name", "gender", "age", "intention", "education", "expectsalary", "expectarea",
				"workexperience", "introduction", "mobile", "pubdate", "clickcount");
	}

	Object shopdrive_deljob(Req r) {
		return s.delete("jobs", r);
	}

	Object shopdrive_addrecruitment(Req r) {
		return add("recruitments", r, "memberid", "title", "salary", "companyname", "workarea", "address", "numberof",
				"education", "experience", "description", "contactname", "mobile", "jobtype", "worklife");
	}

	Object shopdrive_recruitmentlist(Req r) {
		return list("recruitments", r, "id", "title", "workarea", "companyname", "salary", "pubdate");
	}

	Object shopdrive_recruitmentdetail(Req r) {
		return detail("recruitments", r, "id", "title", "pubdate", "clickcount", "salary", "companyname", "numberof",
				"education", "experience", "description", "contactname", "mobile", "address", "jobtype", "workarea");
	}

	Object shopdrive_delrecruitment(Req r) {
		return s.delete("recruitments", r);
	}
}
