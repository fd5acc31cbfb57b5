/*
 * Opens one HTTP download and keeps its input stream for the caller. action checks connectivity,
 * parses the URL, and maps each failure to a NetWorkException code: not found, any other non-200
 * status, timeout, or another I/O error. action must run before getNetWorkInputStream. The class
 * never closes the stream it hands out.
 */
package com.evlevik.weixin.http;

import android.content.Context;

import com.evlevik.weixin.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载一个网络文件: action 打开连接, getNetWorkInputStream 取得它的数据流.
 * 失败时抛出 NetWorkException 并带上错误码.
 */
public class NetWorkFileConnection {

	/**
	 * Tag passed with each exception to mark where it was raised.
	 */
	private static final String POSITION = "NetWorkFileConnection.action";

	private Context mContext;
	private String mUrl;
	private InputStream mInputStream;

	public NetWorkFileConnection(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	/**
	 * 打开下载
	 */
	public void action(int connectTimeout, int readTimeout) throws NetWorkException {
		if (!NetworkUtils.checkNetWorkEnable(mContext)) {
			throw new NetWorkException(NetWorkException.NETWORK_TYPE_UNABLE, POSITION);
		}
		URL url;
		try {
			url = new URL(mUrl);
		} catch (MalformedURLException e) {
			throw new NetWorkException(NetWorkException.FAILURE_URL, e, POSITION);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				conn.disconnect();
				throw new NetWorkException(NetWorkException.NETWORK_FILE_NOT_FINDE, POSITION);
			}
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new NetWorkException(NetWorkException.SERVER_RESPONSE_ERROR, POSITION);
			}
			// On success the connection stays open and is reached only through this stream.
			mInputStream = conn.getInputStream();
		} catch (SocketTimeoutException e) {
			// Timeouts are caught before the general IOException clause, which would otherwise
			// absorb them under the plain connection-failure code.
			if (conn != null) {
				conn.disconnect();
			}
			throw new NetWorkException(NetWorkException.CONNECT_TIME_OUT, e, POSITION);
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new NetWorkException(NetWorkException.NETWORK_CONNET_FALSE, e, POSITION);
		}
	}

	/**
	 * @return action 打开的数据流, 未打开时为 null
	 */
	public InputStream getNetWorkInputStream() {
		return mInputStream;
	}
}
