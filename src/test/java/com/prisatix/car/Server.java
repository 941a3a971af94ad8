package com.prisatix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests' setup through the backend replacement's endpoints, as other members, merchants and its
 * operator would have made it (the jobs under test go through the app).
 */
public final class Server {
	private Server() {
	}

	/** A multipart POST to the replacement (byte[] values go as files); its answer, which must be a success. */
	public static JSONObject call(String path, Object... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Host.server() + path).openConnection();
		String b = "----setup";
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < kv.length; i += 2) {
			boolean file = kv[i + 1] instanceof byte[];
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\""
					+ (file ? "; filename=\"" + kv[i] + ".png\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(file ? (byte[]) kv[i + 1] : String.valueOf(kv[i + 1]).getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		JSONObject json = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(json.toString(), 1, json.getInt("res"));
		return json;
	}

	/** Key, value pairs and more of them (a later value of a key wins). */
	public static Object[] join(Object[] kv, Object... more) {
		Object[] all = new Object[kv.length + more.length];
		System.arraycopy(kv, 0, all, 0, kv.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return all;
	}

	/** The first value of the key anywhere in a JSON text. */
	public static String json(String text, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(text);
		assertTrue(key + " in " + text, m.find());
		return m.group(1);
	}

	/** The member id of a phone registered with Host.PWD. */
	public static String memberid(String phone) throws Exception {
		return call("/json/member/login.aspx", "loginname", phone, "loginpwd", Host.PWD).getString("memberid");
	}

	/** The code the replacement's SMS log holds for the phone, as the user would read it. */
	public static String sms(String phone) throws Exception {
		return call("/operator/sms", "mobile", phone).getString("code");
	}

	/** The phone of a new member verified by real name (submitted and approved). */
	public static String verified() throws Exception {
		String phone = Host.member();
		String id = memberid(phone);
		realName(id);
		approve("authentic", id, true);
		return phone;
	}

	/** The member submits the real-name verification (it waits for review). */
	public static void realName(String memberid) throws Exception {
		call("/json/member/info/authentic.aspx", "memberid", memberid, "realname", "张三", "idnumber", "110101199001011234");
	}

	/** The member of the phone gets an approved shop "Shop" + phone; fields add to or replace that. Returns its id. */
	public static String shop(String phone, Object... fields) throws Exception {
		String id = memberid(phone);
		call("/json/shop/add.aspx", join(new Object[] { "memberid", id, "name", "Shop" + phone, "mobile", phone }, fields));
		String shopid = call("/json/member/info/detail.aspx", "memberid", id).getString("shopid");
		approve("shop", shopid, true);
		return shopid;
	}

	/** Goods in 车载电器 of the member's shop; fields add to or replace that. Returns their id. */
	public static String product(String memberid, String name, Object... fields) throws Exception {
		return call("/json/product/add.aspx", join(new Object[] { "memberid", memberid, "name", name, "cateid", "121" }, fields))
				.getString("toid");
	}

	/** A default address of the member (Wang Li, 北京市_朝阳区 1 Main St); returns its id. */
	public static String address(String memberid, String mobile) throws Exception {
		return call("/json/member/receiver/add.aspx", "memberid", memberid, "name", "Wang Li", "mobile", mobile, "area",
				"北京市_朝阳区", "address", "1 Main St", "isdefault", "true").getString("id");
	}

	/** The member's order of one of the goods, moved on to the status (1 unpaid, 2 paid, 3 shipped, 4 received). */
	public static String order(String memberid, String receiverid, String productid, int status) throws Exception {
		String id = call("/json/order/add.aspx", "memberid", memberid, "receiverid", receiverid, "productid", productid,
				"buycount", "1").getString("orderid");
		for (int s = 2; s <= status; s++) {
			call("/operator/order", "id", id, "status", s);
		}
		return id;
	}

	/** The id of an order's first goods line. */
	public static String line(String order) throws Exception {
		return new JSONArray(call("/json/order/detail.aspx", "id", order).getString("elements")).getJSONObject(0).getString("id");
	}

	/** What waits for the operator's review (kind authentic, shop, promotion, shopapply) with the key's value; null if none. */
	public static JSONObject pending(String kind, String key, String value) throws Exception {
		JSONArray all = call("/operator/pending", "kind", kind).getJSONArray("elements");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The operator approves (ok) or refuses what waits for review (for authentic, the member id). */
	public static void approve(String kind, String id, boolean ok) throws Exception {
		call("/operator/approve", "kind", kind, "id", id, "ok", ok ? 1 : 0);
	}

	/** A picture, as the replacement draws them. */
	public static byte[] png() throws Exception {
		try (InputStream in = new URL(Host.server() + "/img/setup.png").openStream()) {
			return in.readAllBytes();
		}
	}
}
