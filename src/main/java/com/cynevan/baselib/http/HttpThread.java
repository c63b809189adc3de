/*
 * Sends key[i]=value[i] pairs as a UTF-8 form-encoded POST on its own thread and hands the
 * response body to a listener. Callers set url, key, value and the listener, then call start().
 * run() calls onStart, builds the body and posts it with a 10 s connect and 20 s read timeout. It
 * then calls onResult on this worker thread, not the UI thread. The result is null for any non-200
 * status or any exception, including a null url or key array.
 */
package com.cynevan.baselib.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 在新线程里以表单方式post key[i]=value[i]，回调返回内容
 */
public class HttpThread extends Thread {

	private String url;
	private String[] key;
	private String[] value;
	private HttpPostRequest.OnHttpPostRequestListener l;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setKey(String[] key) {
		this.key = key;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public void setOnHttpPostRequestListener(HttpPostRequest.OnHttpPostRequestListener l) {
		this.l = l;
	}

	@Override
	public void run() {
		if (l != null) {
			l.onStart();
		}
		// Stays null unless a 200 response is fully read, so every failure path reports null.
		String result = null;
		try {
			StringBuilder body = new StringBuilder();
			// value must have at least key.length entries; a shorter array throws inside the try
			// and the listener gets null.
			for (int i = 0; i < key.length; i++) {
				// String.valueOf turns a null key or value into the text "null" before encoding.
				// Pairs are joined with '&', so keys {"a","b"} with values {"1","x y"} give
				// a=1&b=x+y.
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(key[i]), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(value[i]), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any other status, such as a redirect or a 500, skips reading and leaves result null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// read returns -1 at end of stream, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
				result = bytes.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (l != null) {
			l.onResult(result);
		}
	}
}
