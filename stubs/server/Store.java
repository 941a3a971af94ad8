// Replacement for the app's JSON server: the state (tables of rows in memory), the reference data and shared helpers.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Every kind is a table of rows; all ids come from one sequence, so ids never repeat across kinds
 * (pictures are keyed by the id of what they show). Values are kept as text.
 */
public class Store {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** After-sale states still open on an order line. */
	static final String OPEN = ",6,8,10,13,14,15,";

	final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
	/** Single settings of the data file (ver_and, durl_and, contact_phone, yongjin). */
	final Row cfg = new Row();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The push service's side: the pushes waiting for each client id. */
	final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
	private int seq = 1000;

	/** Loads the data file: every array becomes a table, every other value a setting. */
	@SuppressWarnings("unchecked")
	Store(String dataPath) throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8);
		try {
			Row data = (Row) plain(JsonParser.parseReader(in));
			for (Map.Entry<String, Object> e : data.entrySet()) {
				if (e.getValue() instanceof List) {
					for (Object o : (List<Object>) e.getValue()) {
						t(e.getKey()).add((Row) o);
					}
				} else {
					cfg.put(e.getKey(), e.getValue());
				}
			}
		} finally {
			in.close();
		}
	}

	/** JSON as rows, lists and text. */
	static Object plain(JsonElement e) {
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(plain(x));
			}
			return l;
		}
		if (e.isJsonObject()) {
			Row r = new Row();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				r.put(x.getKey(), plain(x.getValue()));
			}
			return r;
		}
		return e.isJsonNull() ? "" : e.getAsString();
	}

	/** The rows of a JSON array text, none when it is not one. */
	@SuppressWarnings("unchecked")
	static List<Row> rows(String json) {
		List<Row> l = new ArrayList<Row>();
		try {
			for (Object o : (List<Object>) plain(JsonParser.parseString(json))) {
				if (o instanceof Row) {
					l.add((Row) o);
				}
			}
		} catch (RuntimeException e) {
			// not a JSON array
		}
		return l;
	}

	static String json(Object o) {
		return GSON.toJson(o);
	}

	// ---- tables

	List<Row> t(String name) {
		List<Row> l = tables.get(name);
		if (l == null) {
			l = new ArrayList<Row>();
			tables.put(name, l);
		}
		return l;
	}

	String id() {
		return String.valueOf(++seq);
	}

	/** Adds the row under a new id. */
	Row add(String table, Row r) {
		Row n = Row.of("id", id());
		n.putAll(r);
		t(table).add(n);
		return n;
	}

	Row get(String table, String id) {
		return find(table, "id", id);
	}

	/** The first row whose keys hold the values (key, value, key, value...). */
	Row find(String table, String... kv) {
		List<Row> l = all(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	List<Row> all(String table, String... kv) {
		List<Row> l = new ArrayList<Row>();
		outer: for (Row r : t(table)) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (!r.is(kv[i], kv[i + 1])) {
					continue outer;
				}
			}
			l.add(r);
		}
		return l;
	}

	Row last(String table, String... kv) {
		List<Row> l = all(table, kv);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	Row delete(String table, Req r) {
		return t(table).remove(get(table, r.p("id"))) ? Row.ok("删除成功") : Row.fail("记录不存在");
	}

	/** Copies the parameters sent under the keys into the row. */
	static Row fill(Row x, Req r, String... keys) {
		for (String k : keys) {
			if (r.has(k)) {
				x.put(k, r.p(k));
			}
		}
		return x;
	}

	/** One page of the list (ps, pn) as the response's elements. */
	static Row page(List<Row> l, Req r) {
		return Row.ok("").with("elements", slice(l, r));
	}

	static List<Row> slice(List<Row> l, Req r) {
		long ps = r.ps();
		long from = Math.min(l.size(), (r.pn() - 1) * ps);
		return new ArrayList<Row>(l.subList((int) from, (int) Math.min(l.size(), from + ps)));
	}

	/** Sorts by a numeric field, "asc" or "desc" (default); no known field: newest first. */
	static void sort(List<Row> l, String field, String dir) {
		final String f = "price".equals(field) ? "currentprice" : field;
		final int sign = dir.startsWith("asc") ? 1 : -1;
		if (!",volume,score,currentprice,distance,".contains("," + f + ",") || f.isEmpty()) {
			Collections.reverse(l);
			return;
		}
		Collections.sort(l, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				return sign * Double.compare(a.d(f), b.d(f));
			}
		});
	}

	// ---- the app's kinds

	Row member(String id) {
		return get("members", id);
	}

	Row shop(String id) {
		return get("shops", id);
	}

	Row shopOf(String memberid) {
		return memberid.isEmpty() ? null : find("shops", "memberid", memberid);
	}

	String catename(String id) {
		Row c = get("cates", id);
		return c == null ? "" : c.s("name");
	}

	/** Whether category id is cate or below it. */
	boolean under(String id, String cate) {
		for (int i = 0; i < 6 && !id.isEmpty(); i++) {
			if (id.equals(cate)) {
				return true;
			}
			Row c = get("cates", id);
			id = c == null ? "" : c.s("fid");
		}
		return false;
	}

	/** The member id of a shop's owner. */
	String owner(Row shop) {
		return shop == null ? "" : shop.s("memberid");
	}

	/** A product as the lists show it. */
	Row item(Row p) {
		Row sh = shop(p.s("shopid"));
		String type = "";
		Row a = sh == null ? null : last("shopapply", "shopid", sh.s("id"), "status", "1", "ispay", "1");
		Row t = a == null ? null : get("shoptypes", a.s("typeid"));
		if (t != null) {
			type = t.s("imgurl");
		}
		String[] city = sh == null ? new String[] { "" } : sh.s("city").split("_");
		return p.pick("id", "name", "currentprice", "originalprice", "volume", "status", "type", "shopid")
				.with("price", p.s("currentprice"), "imgurl", cover(p.s("id")), "stock", p.s("stockcount"),
						"score", score(p.s("id")), "companyaddress", city[Math.min(1, city.length - 1)], "shoptypeimg", type);
	}

	/** The mean product score of a product's reviews, "0" without any. */
	String score(String productid) {
		double sum = 0;
		int n = 0;
		for (Row c : all("comments", "productid", productid, "pid", "0")) {
			sum += c.d("productscore");
			n++;
		}
		return n == 0 ? "0" : money(sum / n);
	}

	/** The stock groups of a product: [spec text, price, stock] each. */
	static List<String[]> groups(Row p) {
		List<String[]> l = new ArrayList<String[]>();
		for (String g : p.s("stock").split("\\|")) {
			int b = g.lastIndexOf(';');
			int a = b < 0 ? -1 : g.lastIndexOf(';', b - 1);
			if (a > 0) {
				l.add(new String[] { g.substring(0, a), g.substring(a + 1, b), g.substring(b + 1) });
			}
		}
		return l;
	}

	/** The index of the stock group chosen by specstr (its values), -1 without groups, -2 no match. */
	static int group(Row p, String specstr) {
		List<String[]> gs = groups(p);
		List<String> chosen = Arrays.asList(specstr.split("[,，;:： ]+"));
		for (int i = 0; i < gs.size(); i++) {
			boolean all = true;
			for (Row v : rows("[" + gs.get(i)[0] + "]")) {
				all &= chosen.contains(v.s("value"));
			}
			if (all) {
				return i;
			}
		}
		return gs.isEmpty() ? -1 : -2;
	}

	/** Unit price and stock of a product in a spec, promotions in force applied; null when the spec matches no group. */
	String[] price(Row p, String specstr) {
		int g = group(p, specstr);
		if (g == -2) {
			return null;
		}
		String[] gr = g < 0 ? null : groups(p).get(g);
		String price = g < 0 ? p.s("currentprice") : gr[1];
		Row pr = promo(p.s("id"));
		if (pr != null) {
			String[] pp = pr.s("promotionprice").split("\\|");
			price = !pr.s("price").isEmpty() ? pr.s("price") : g >= 0 && g < pp.length ? pp[g] : price;
		}
		return new String[] { price, g < 0 ? p.s("stockcount") : gr[2] };
	}

	/** Takes count off the stock of a product (and of its group). */
	void takeStock(Row p, String specstr, double count) {
		int g = group(p, specstr);
		p.put("stockcount", money(p.d("stockcount") - count));
		if (g >= 0) {
			List<String[]> gs = groups(p);
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < gs.size(); i++) {
				String[] x = gs.get(i);
				b.append(i > 0 ? "|" : "").append(x[0]).append(';').append(x[1]).append(';')
						.append(i == g ? money(num(x[2]) - count) : x[2]);
			}
			p.put("stock", b.toString());
		}
	}

	/** The approved promotion of a product in force now. */
	Row promo(String productid) {
		long now = System.currentTimeMillis();
		for (Row pr : all("promotions", "productid", productid, "status", "1")) {
			if (time(pr.s("begindate")) <= now && now <= time(pr.s("enddate"))) {
				return pr;
			}
		}
		return null;
	}

	static String promoPrice(Row pr) {
		return pr.s("price").isEmpty() ? pr.s("promotionprice").split("\\|")[0] : pr.s("price");
	}

	// ---- pictures and files

	/** Keeps an uploaded file and returns the path it is served under. */
	String save(Req.Part f) {
		int dot = f.filename.lastIndexOf('.');
		String ext = dot >= 0 && f.filename.length() - dot <= 5 ? f.filename.substring(dot).toLowerCase() : ".jpg";
		String path = "/upload/" + (files.size() + 1) + ext;
		files.put(path, f.data);
		return path;
	}

	/** Stores files as pictures of toid; with no type the first of toid is the cover (1), the others 2. */
	void addPics(String toid, List<Req.Part> fs, String type) {
		for (Req.Part f : fs) {
			boolean first = type == null && pics(toid, "1,2").isEmpty();
			add("pics", Row.of("toid", toid, "type", type != null ? type : first ? "1" : "2", "imgurl", save(f),
					"isdefault", first ? "True" : "False"));
		}
	}

	List<Row> pics(String toid, String types) {
		List<Row> l = new ArrayList<Row>();
		for (Row p : all("pics", "toid", toid)) {
			if (("," + types + ",").contains("," + p.s("type") + ",")) {
				l.add(p);
			}
		}
		return l;
	}

	/** The cover picture of toid, "" without pictures. */
	String cover(String toid) {
		String c = "";
		for (Row p : pics(toid, "1,2")) {
			if (p.is("isdefault", "True")) {
				return p.s("imgurl");
			}
			c = c.isEmpty() ? p.s("imgurl") : c;
		}
		return c;
	}

	/** A placeholder picture for reference data paths: one coloured disc, the colour from the path. */
	static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillOval(8, 8, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- messages and money

	/** A message for a member, pushed (its title) to the client id the member's app sent at login. */
	void message(String memberid, String type, String orderdetailid, String title, String text) {
		add("messages", Row.of("memberid", memberid, "type", type, "orderdetailid", orderdetailid, "title", title,
				"message", text, "senddate", now(), "read", "0"));
		String clientid = member(memberid) == null ? "" : member(memberid).s("clientid");
		if (!clientid.isEmpty()) {
			pushes.computeIfAbsent(clientid, k -> new ArrayList<String>()).add(title);
		}
	}

	void ledger(String memberid, String description, Row order, double income, double cost) {
		add("finance", Row.of("memberid", memberid, "date", now(), "description", description, "ordernumber",
				order == null ? "" : order.s("ordernumber"), "orderid", order == null ? "" : order.s("id"),
				"income", money(income), "cost", money(cost)));
	}

	// ---- numbers, dates, places

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** The numbers written in a text ("4.2米" -> 4.2, "5-10吨" -> 5, 10). */
	static List<Double> nums(String s) {
		List<Double> l = new ArrayList<Double>();
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
		while (m.find()) {
			l.add(Double.valueOf(m.group()));
		}
		return l;
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date(t));
	}

	/** Milliseconds of a date written with any separators (year, month, day[, hour, minute, second]); 0 if none. */
	static long time(String s) {
		List<Double> n = nums(s);
		if (n.size() < 3 || n.get(0) < 1000) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(n.get(0).intValue(), n.get(1).intValue() - 1, n.get(2).intValue(), n.size() > 3 ? n.get(3).intValue() : 0,
				n.size() > 4 ? n.get(4).intValue() : 0, n.size() > 5 ? n.get(5).intValue() : 0);
		return c.getTimeInMillis();
	}

	/** The day of a date as yyyy/M/d, the text itself when it is no date. */
	static String day(String s) {
		long t = time(s);
		return t == 0 ? s : new SimpleDateFormat("yyyy/M/d").format(new Date(t));
	}

	/** Kilometres between two points given as text, "" when one is unknown. */
	static String km(String lat1, String lng1, String lat2, String lng2) {
		if (num(lat1) == 0 || num(lat2) == 0) {
			return "";
		}
		double a = Math.toRadians(num(lat1)), b = Math.toRadians(num(lat2));
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(num(lng2) - num(lng1)) / 2), 2);
		return money(12742 * Math.asin(Math.sqrt(h)));
	}

	/** An address as one line. */
	static String addr(Row a) {
		return a == null ? "" : a.s("area").replace("_", "") + a.s("address");
	}
}
