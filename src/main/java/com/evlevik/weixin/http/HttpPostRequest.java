/*
 * Sends HTTP POST requests with HttpURLConnection and returns the response body as one string, or
 * null for any non-200 status. getInstance creates one shared instance on first use and runs
 * Initreqstrlist, which prefixes the relative paths in reqstrlist with a base URL chosen by
 * HttpUtil.HTTP_SWITCH. The send methods also run that set-up when bInit is false. sendXML frames
 * an XML payload behind a length header, sendData uploads bytes as one multipart PNG part, and
 * sendRequest posts with no body. getWeiXinInfo builds a query URL from the first prefixed path
 * and passes it to sendRequest. Response lines are joined without their line breaks.
 */
package com.evlevik.weixin.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpPostRequest {

	// 标识某个URL对应请求XML
	public static String REM_URL;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static HttpPostRequest postreq = null;
	private static File file = null;
	/**
	 * 100 KB buffer size. Each call reads its error body with one read() into its own buffer of
	 * this size.
	 */
	byte[] recvbuf = new byte[102400];
	/**
	 * Set by Initreqstrlist. The send methods check it so that set-up has run before a request.
	 */
	private boolean bInit = false;
	// 欢迎url
	String[] reqstrlist = { "snap/json/essay/detail" };

	/**
	 * Sets REM_URL, a static shared by all instances, and rewrites reqstrlist in place. Calling it
	 * a second time would prefix each path again.
	 */
	public void Initreqstrlist() {
		bInit = true;
		// An HTTP_SWITCH of 1 selects a fixed local server; any other value uses
		// HttpUtil.HTTP_STR_OUT.
		if (HttpUtil.HTTP_SWITCH == 1)
			REM_URL = "http://192.168.1.123:8080/serviceWS/";
		else
			REM_URL = HttpUtil.HTTP_STR_OUT;
		for (int i = 0; i < reqstrlist.length; i++)
			reqstrlist[i] = REM_URL + reqstrlist[i];

	}

	/**
	 * ***
	 * 
	 * @return HttpPostRequest<br>
	 *         获取对象
	 */
	public static HttpPostRequest getInstance() {
		// Initreqstrlist runs only here at creation, so the paths are prefixed once.
		if (postreq == null) {
			postreq = new HttpPostRequest();
			postreq.Initreqstrlist();
		}
		return postreq;

	}

	public void putStringToFile(String text) {
	}

	/**
	 * ***
	 * 
	 * @param req_url
	 *            请求的地址
	 * @return String 消息的返回结果 发送Xml数据
	 */
	public String sendXML(String req_url, String xmlContent) throws Exception {
		if (!bInit) {
			Initreqstrlist();
		}
		System.out.print(xmlContent);

		// Counts UTF-8 bytes, not characters. For example, "<a>é</a>" has 8 characters but 9
		// bytes, so the header reads [9][9].
		int xmllen = xmlContent.getBytes("UTF-8").length;
		// The byte length appears twice in brackets after the fixed prefix and before the XML.
		byte[] xmlbtyes = ("MIDSAP[xml][" + xmllen + "][" + xmllen + "]" + xmlContent)
				.getBytes("UTF-8");

		URL url = new URL(req_url);
		int totallen = 0;

		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置运行输入,输出:
		conn.setRequestMethod("POST");
		// Post方式不能缓存,需手动设置为false
		conn.setConnectTimeout(50 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 我们请求的数据:
		conn.setRequestProperty("Connection", "Keep-Alive");

		// 连接:
		conn.connect();
		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		conn.setReadTimeout(10 * 1000);
		outStream.write(xmlbtyes);
		outStream.flush();
		// 得到响应码
		int resultCode = conn.getResponseCode();
		if (resultCode == 200) {
			InputStream inptStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			String lineString = null;
			StringBuilder sBuilder = new StringBuilder();
			while ((lineString = brBufferedReader.readLine()) != null) {
				sBuilder.append(lineString);
			}
			// totallen is still 0 here, so this always parses characters 20 to 25 of the joined
			// body. A body shorter than 26 characters throws StringIndexOutOfBoundsException, and
			// non-digits there throw NumberFormatException; both reach the caller.
			if (totallen == 0)
				totallen = Integer.parseInt(sBuilder.toString().substring(20,
						26));

			System.out.print(sBuilder.toString());

			inptStream.close();
			outStream.close();
			conn.disconnect();

			return sBuilder.toString();
		} else {
			InputStream inptStream = conn.getErrorStream();
			byte[] recvbuf = new byte[this.recvbuf.length];

			// A missing or empty error body reads as nothing.
			int reclen = inptStream == null ? 0 : Math.max(inptStream.read(recvbuf), 0);
			// One read may return less than the whole body, so only the first chunk, at most
			// 102400 bytes, is kept.
			byte retbuf[] = new byte[reclen];
			System.arraycopy(recvbuf, 0, retbuf, 0, reclen);
			// 得到返回的字符串
			String recvContent = new String(retbuf, "UTF-8");

			System.out.print(recvContent);

			// 关闭流，断开连接
			if (inptStream != null)
				inptStream.close();
			conn.disconnect();
			// For any status other than 200 the caller gets null; the error text is only printed.
			return null;
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param req_url
	 *            ：请求的地址
	 * @param data
	 *            ：请求的附加数据
	 * @return：返回的结果
	 * @throws Exception
	 *             ：异常
	 */
	public String sendData(String req_url, byte[] data) throws Exception {
		// A random UUID gives a 36-character boundary that is unlikely to appear inside the image
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
														// 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "image/png"; // 内容类型
		String MULTIPART_FORM_DATA = "multipart/form-data";
		// The form field name and file name are fixed for every upload.
		String hearderString = "Content-Disposition:form-data;name=\"imageFile\";filename=\"image\"\r\n";
		String end = "--" + BOUNDARY + "--" + "\r\n"; // 数据结束标志

		// getBytes() uses the platform charset. The marker is ASCII, so its byte count equals its
		// character count.
		byte[] end_data = end.getBytes();

		if (!bInit) {
			Initreqstrlist();
		}
		URL url = new URL(req_url);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置运行输入,输出:
		conn.setRequestMethod("POST");
		// Post方式不能缓存,需手动设置为false
		conn.setConnectTimeout(50 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		StringBuffer sb = new StringBuffer();
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append(LINE_END);

		sb.append(hearderString);
		sb.append("Content-Type:" + CONTENT_TYPE + "\r\n\r\n");

		// Must equal the bytes written below: preamble, data, CRLF, end marker. With a 36-char
		// UUID and a 1000-byte image: 131 + 1000 + 2 + 42 = 1175.
		long contentLenght = end_data.length + sb.toString().getBytes().length
				+ data.length + "\r\n".getBytes().length;
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
				+ ";boundary=" + BOUNDARY);
		// The explicit length must match the four writes below exactly, or the server reads a
		// short or overlong body.
		conn.setRequestProperty("Content-Length",
				Long.toString(contentLenght));

		// 连接:
		conn.connect();
		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		conn.setReadTimeout(10 * 1000);
		// The write order (preamble, data, CRLF, end marker) must match the terms summed into
		// contentLenght.
		outStream.write(sb.toString().getBytes());
		outStream.write(data);
		outStream.write("\r\n".getBytes());
		outStream.write(end_data);
		outStream.flush();

		// 得到响应码
		int resultCode = conn.getResponseCode();
		if (resultCode == 200) {
			InputStream inptStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			String lineString = null;
			StringBuilder sBuilder = new StringBuilder();
			while ((lineString = brBufferedReader.readLine()) != null) {
				sBuilder.append(lineString);
			}

			System.out.print(sBuilder.toString());

			inptStream.close();
			outStream.close();
			conn.disconnect();

			return sBuilder.toString();
		} else {
			InputStream inptStream = conn.getErrorStream();
			byte[] recvbuf = new byte[this.recvbuf.length];

			int reclen = inptStream == null ? 0 : Math.max(inptStream.read(recvbuf), 0);
			byte retbuf[] = new byte[reclen];
			System.arraycopy(recvbuf, 0, retbuf, 0, reclen);
			// 得到返回的字符串
			String recvContent = new String(retbuf, "UTF-8");

			System.out.print(recvContent);

			// 关闭流，断开连接
			if (inptStream != null)
				inptStream.close();
			conn.disconnect();
			return null;
		}
	}

	/**
	 * ***
	 * 
	 * @param req_url
	 *            请求的地址
	 * @return String 消息的返回结果
	 */
	public String sendRequest(String req_url) throws Exception {
		// No request body is written, although output is enabled.
		if (!bInit) {
			Initreqstrlist();
		}

		URL url = new URL(req_url);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置运行输入,输出:
		conn.setRequestMethod("POST");
		// Post方式不能缓存,需手动设置为false
		conn.setConnectTimeout(10 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 我们请求的数据:
		conn.setRequestProperty("Connection", "Keep-Alive");
		// 连接:
		conn.connect();
		conn.setReadTimeout(10 * 1000);

		// 得到响应码
		int resultCode = conn.getResponseCode();
		if (resultCode == 200) {
			InputStream inptStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			String lineString = null;
			StringBuilder sBuilder = new StringBuilder();
			while ((lineString = brBufferedReader.readLine()) != null) {
				sBuilder.append(lineString);
			}
			System.out.print(sBuilder.toString());

			inptStream.close();
			conn.disconnect();

			return sBuilder.toString();
		} else {
			InputStream inptStream = conn.getErrorStream();
			byte[] recvbuf = new byte[this.recvbuf.length];

			int reclen = inptStream == null ? 0 : Math.max(inptStream.read(recvbuf), 0);
			byte retbuf[] = new byte[reclen];
			System.arraycopy(recvbuf, 0, retbuf, 0, reclen);
			// 得到返回的字符串
			String recvContent = new String(retbuf, "UTF-8");

			System.out.print(recvContent);

			// 关闭流，断开连接
			if (inptStream != null)
				inptStream.close();
			conn.disconnect();
			return null;
		}
	}

	/**
	 * 获取微信信息
	 * 
	 * @param essay
	 *            ：文章的id
	 * @return：微信的信息
	 * @throws Exception
	 */
	public String getWeiXinInfo(String essay) throws Exception {
		// reqstrlist[0] is read before sendRequest runs its set-up, so this needs Initreqstrlist
		// to have run already, as getInstance ensures. On an instance that has not been set up,
		// the path is still relative.
		String rqstr = reqstrlist[0];
		// essay is appended without URL encoding, so it must already be URL-safe.
		rqstr = rqstr + "?essay=" + essay;
		return sendRequest(rqstr);
	}

}
