// Replacement for the app's JSON server: one request's parameters (query, form and multipart merged) and files.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

	/** An uploaded file part. */
	public static class Part {
		public final String name;
		public final String filename;
		public final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	final Map<String, String> params = new HashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();

	/** The trimmed value, "" when absent or sent as "null". */
	public String p(String k) {
		String v = params.get(k);
		v = v == null ? "" : v.trim();
		return "null".equals(v) ? "" : v;
	}

	public boolean is(String k, String v) {
		return p(k).equals(v);
	}

	public boolean has(String k) {
		return params.containsKey(k) || file(k) != null;
	}

	/** A value sent as a field or as the text content of a file part. */
	public String text(String k) {
		Part f = file(k);
		return params.containsKey(k) || f == null ? p(k) : new String(f.data, StandardCharsets.UTF_8).trim();
	}

	public Part file(String k) {
		for (Part f : files) {
			if (f.name.equals(k)) {
				return f;
			}
		}
		return null;
	}

	/** All file parts in the order sent, less those named. */
	public List<Part> files(String... except) {
		List<Part> l = new ArrayList<Part>();
		for (Part f : files) {
			boolean skip = false;
			for (String e : except) {
				skip |= f.name.equals(e);
			}
			if (!skip) {
				l.add(f);
			}
		}
		return l;
	}

	/** Page size and 1-based page number; all when no size is sent. */
	public int ps() {
		int n = (int) Store.num(p("ps"));
		return n > 0 ? n : Integer.MAX_VALUE;
	}

	public int pn() {
		int n = (int) Store.num(p("pn"));
		return n > 0 ? n : 1;
	}
}
