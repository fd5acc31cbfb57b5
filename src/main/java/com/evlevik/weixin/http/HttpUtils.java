/*
 * Both request methods open a connection with fixed timeouts and caching turned off, send the
 * request, and read the whole reply through readBody. The connection is disconnected in a finally
 * block whether reading succeeds or throws.
 */
package com.evlevik.weixin.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送 GET / POST 请求, 返回服务器应答的文本 (UTF-8). 出错或状态不是 200 时抛出异常.
 */
public class HttpUtils {

	/**
	 * Values are in milliseconds: 10 s to connect and 20 s allowed between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * GET 请求
	 */
	public static String getRequest(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 表单 POST 请求, 参数经过 url 编码
	 */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Null params send an empty body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Example: a map of a=1 and b="x y" becomes a=1&b=x+y, in the map's iteration
				// order.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), CHARSET));
				form.append('=');
				// A null value is sent as an empty value, so the pair becomes just the key
				// followed by =.
				form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
			}
		}
		byte[] data = form.toString().getBytes(CHARSET);

		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// A fixed length streams the body without buffering and sets Content-Length from the
			// encoded byte count, not the character count.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// The bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two reads still decodes correctly.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
