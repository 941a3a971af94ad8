// Replacement for the app's JSON server: HTTP on 127.0.0.1, parameter parsing and routing by path to handler methods.
package server;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The server. "/json/a/b/c.aspx" runs the handler method a_b_c(Req), "/operator/x" runs op_x(Req), "/push" push(Req);
 * files uploaded are served back under "/upload/...", reference images under "/img/...".
 * Settings (JVM system properties): server.port (default 8090), server.data (default
 * stubs/server/data.json).
 */
public class Backend implements HttpHandler {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Store store;
	private final Map<String, Object[]> routes = new HashMap<String, Object[]>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts a server with fresh state on the port (0 = any free port). */
	public static Backend start(int port) throws IOException {
		return new Backend(port, new Store(System.getProperty("server.data", "stubs/server/data.json")));
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(Integer.parseInt(System.getProperty("server.port", "8090")));
		System.out.println("Server running at " + b.address());
	}

	private Backend(int port, Store store) throws IOException {
		this.store = store;
		Object[] parts = { new Members(store), new Goods(store), new Orders(store), new Posts(store) };
		for (Object h : parts) {
			for (Method m : h.getClass().getDeclaredMethods()) {
				if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
					m.setAccessible(true);
					routes.put(m.getName(), new Object[] { h, m });
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String address() {
		return "http://127.0.0.1:" + getPort();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		try {
			Req r = parse(ex);
			Object res;
			synchronized (store) {
				res = route(path, r);
			}
			if (res instanceof byte[]) {
				out = (byte[]) res;
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (res instanceof String) {
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (res == null) {
				code = 404;
				out = gson.toJson(Row.fail("无此接口: " + path)).getBytes(StandardCharsets.UTF_8);
			} else {
				out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = gson.toJson(Row.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object route(String path, Req r) throws Exception {
		if (path.startsWith("/upload/")) {
			return store.files.get(path);
		}
		if (path.startsWith("/img/")) {
			return Store.placeholder(path);
		}
		String name = "";
		if (path.startsWith("/operator/")) {
			name = "op_" + path.substring(10);
		} else if (path.equals("/push")) {
			name = "push";
		} else if (path.startsWith("/json/") && path.endsWith(".aspx")) {
			name = path.substring(6, path.length() - 5).replace('/', '_');
		}
		Object[] h = routes.get(name);
		if (h == null) {
			return null;
		}
		try {
			return ((Method) h[1]).invoke(h[0], r);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (body.length > 0) {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	/** a=1&b=2, URL-encoded in UTF-8. */
	private static void form(Req r, String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.length() > 0) {
				r.params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data: parts with a filename are files, others parameters. */
	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] end = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, d, 0);
		while (i >= 0) {
			int start = i + d.length + 2;
			int next = indexOf(body, d, start);
			int head = indexOf(body, end, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(h, "name");
			String file = attr(h, "filename");
			if (file == null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				r.files.add(new Req.Part(name, file, data));
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
