// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: sends the request with HttpURLConnection on a
// small background pool and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	/** Background threads, shared with BitmapUtils; daemons, so they never keep the process alive. */
	static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils");
			t.setDaemon(true);
			return t;
		}
	});
	/** GET response bodies by full URL: {body, time stored on the device clock}. */
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	private long cacheExpiry;

	/** GET responses of this instance are taken from / kept in the cache for expiry ms. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** Calls onStart now, runs the request off the main thread, then posts onSuccess or onFailure. */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		POOL.execute(new Runnable() {
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					body = request(method, url, params);
				} catch (HttpException e) {
					error = e;
				} catch (Exception e) {
					error = new HttpException(e.toString());
				}
				final String result = body;
				final HttpException failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params) throws Exception {
		boolean get = method == HttpMethod.GET;
		List<Object[]> body = params == null ? new ArrayList<Object[]>() : params.body;
		// Query-string parameters always go into the URL; a GET sends its body parameters there too.
		List<Object[]> inUrl = new ArrayList<Object[]>();
		if (params != null) {
			inUrl.addAll(params.query);
		}
		if (get) {
			inUrl.addAll(body);
		}
		String query = form(inUrl);
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		boolean cached = get && cacheExpiry > 0;
		if (cached) {
			synchronized (CACHE) {
				Object[] hit = CACHE.get(url);
				long age = hit == null ? -1 : SystemClock.elapsedRealtime() - (Long) hit[1];
				// A clock that went back (the host restarts it for each test) finds nothing.
				if (age >= 0 && age < cacheExpiry) {
					return (String) hit[0];
				}
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (!get && !body.isEmpty()) {
			conn.setDoOutput(true);
			boolean multipart = false;
			for (Object[] p : body) {
				multipart |= p[2] != null;
			}
			OutputStream out;
			if (multipart) {
				String boundary = "xutils" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = conn.getOutputStream();
				for (Object[] p : body) {
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
					if (p[2] == null) {
						write(out, head + "\r\n\r\n" + p[1] + "\r\n");
					} else {
						write(out, head + "; filename=\"" + p[2] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						InputStream in = p[1] instanceof File ? new FileInputStream((File) p[1]) : (InputStream) p[1];
						copy(in, out);
						in.close();
						write(out, "\r\n");
					}
				}
				write(out, "--" + boundary + "--\r\n");
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				out = conn.getOutputStream();
				write(out, form(body));
			}
			out.close();
		}
		int code = conn.getResponseCode();
		if (code < 200 || code > 299) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, bytes);
		in.close();
		String result = bytes.toString("UTF-8");
		if (cached) {
			synchronized (CACHE) {
				CACHE.put(url, new Object[] { result, SystemClock.elapsedRealtime() });
			}
		}
		return result;
	}

	/** name=value pairs, URL-encoded UTF-8, joined by '&'; file parts are left out. */
	private static String form(List<Object[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (p[2] == null) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8"))
						.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
