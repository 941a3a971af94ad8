// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: the parameters HttpUtils sends.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Read by HttpUtils. Each entry is {name, value, file name}; the file name is null for text. */
	public final List<Object[]> query = new ArrayList<Object[]>();
	public final List<Object[]> body = new ArrayList<Object[]>();

	/** Goes into the URL, whatever the method. A null value is sent empty. */
	public void addQueryStringParameter(String name, String value) {
		query.add(new Object[] { name, value == null ? "" : value, null });
	}

	public void addBodyParameter(String key, String value) {
		body.add(new Object[] { key, value == null ? "" : value, null });
	}

	/** A file makes the body multipart/form-data. */
	public void addBodyParameter(String key, File file) {
		body.add(new Object[] { key, file, file.getName() });
	}

	/** Like a file part; the length is not needed, the stream is read to its end. */
	public void addBodyParameter(String key, InputStream stream, long length, String fileName) {
		body.add(new Object[] { key, stream, fileName });
	}
}
