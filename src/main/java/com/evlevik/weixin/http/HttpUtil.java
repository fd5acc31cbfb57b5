/*
 * Builds request URLs for the app's server endpoints and, for some of them, sends the request and
 * returns the response. Every builder picks its base from HTTP_SWITCH: 1 selects the fixed
 * internal bases, any other value selects the external bases built from system properties. Each
 * method that takes a Context first stores the device id in the shared static IMEI and then
 * appends it, so IMEI always holds the id from the most recent such call. Methods declared to
 * throw Exception pass the URL to HttpUtils and return its result; the rest return the URL for the
 * caller to fetch.
 */
package com.evlevik.weixin.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlevik.weixin.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * Shared cache of the device id, overwritten by every Context-taking method just before it is
	 * appended, so concurrent callers all write the same field.
	 */
	private static String IMEI = "";
	/**
	 * Appended as the page and pageSize values in the paged list URLs; only
	 * getPhotoWordListNextPage takes paging values from its caller instead.
	 */
	private static final String PAGE = "";
	private static final String PAGE_SIZE = "";
	// 1 selects the internal servers, anything else the external ones
	public static int HTTP_SWITCH = 2;
	/**
	 * Public and mutable, appended to most URLs, so a change at runtime affects every later
	 * request.
	 */
	public static String channel_id = "360shoujishop";
	public static String company_id = "10210";

	public static final String HTTP_STR_IN = "http://192.168.1.123:8080/serviceWS/";
	public static final String HTTP_WEB_STR_IN = "http://192.168.1.66/serviceSites/";
	// the external server's base comes from the system property weixin.server
	private static final String SERVER = System.getProperty("weixin.server", "http://www.appserver.example/");
	// web login sends the session id and imei, so it goes over https (system property weixin.sites)
	private static final String SITES = System.getProperty("weixin.sites", "https://www.appserver.example/");
	/**
	 * Computed once when the class loads, so setting weixin.server afterwards does not change
	 * these bases.
	 */
	public static final String HTTP_STR_OUT = SERVER + "serviceWS/";
	public static final String HTTP_WEB_STR_OUT = SITES + "serviceSites/";

	/**
	 * 获取请求网址URL
	 */
	public static String getUrl() {
		String url = "";
		// Returns only the base, with no path or query, so callers must append their own.
		if (HTTP_SWITCH == 1) {
			url = HTTP_STR_IN;
		} else {
			url = HTTP_STR_OUT;
		}
		return url;
	}

	/**
	 * 获取热门推荐URL
	 */
	public static String getRecommendUrl(Context mContext) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "snap/choice/essay/list?";
		else
			url = HTTP_STR_OUT
					+ "snap/choice/essay/list?";

		// For example, with HTTP_SWITCH at 2 the result is HTTP_STR_OUT +
		// "snap/choice/essay/list?page=…&pageSize=…&imei=<id>&type=1&channel=…&companyid=…".
		url = url
				+ ("page=" + PAGE + "&pageSize=" + PAGE_SIZE + "&imei=" + IMEI+ "&type=" + "1");
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		System.out.println("url = " + url);

		return url;
	}

	/**
	 * 获取我的订阅URL
	 */
	public static String getUserSubscribe(Context mContext) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "subscribe/weihao/list?";
		else
			url = HTTP_STR_OUT
					+ "subscribe/weihao/list?";

		// Same endpoint and parameters as getSubscribe except that no isfirst flag is sent.
		url = url + "page=" + PAGE + "&pageSize=" + PAGE_SIZE + "&imei="
				+ IMEI;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		System.out.println("url = " + url);

		return url;
	}

	/**
	 * 获取分类
	 */
	public static String getTypelist() {
		String url = "";

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "snap/type/list?";
		else
			url = HTTP_STR_OUT
					+ "snap/type/list?";

		// No device id is needed here, which is why this method takes no Context.
		url = url + "page=" + PAGE + "&pageSize=" + PAGE_SIZE;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		System.out.println("url = " + url);
		return url;
	}

	/**
	 * 获取账号的详细
	 */
	public static String getWeiXinDetial(String id, Context mContext) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "weihao/detail?";
		else
			url = HTTP_STR_OUT + "weihao/detail?";

		// The id is concatenated as-is under the key account; getNewWeiHaoDetial targets the json/
		// variant of this path and performs the request itself.
		url = url + "account=" + id;
		url = url + "&imei=" + IMEI;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		System.out.println("url = " + url);
		return url;
	}

	/**
	 * 获取账号发布的的文章列表
	 */
	public static String getWeiXinInfoList(String id) {
		String url = "";

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "snap/essay/history/list?";
		else
			url = HTTP_STR_OUT + "snap/essay/history/list?";

		// Unlike most list URLs, this one carries no imei.
		url = url + "page=" + PAGE;

		url = url + "&pageSize=" + PAGE_SIZE + "&account=" + id;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		System.out.println("url = " + url);
		return url;
	}

	/**
	 * 获取编辑推荐账号列表
	 */
	public static String getNumberList() {
		String url = "";

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "snap/choice/weihao/list?";
		else
			url = HTTP_STR_OUT
					+ "snap/choice/weihao/list?";

		url = url + "page=" + PAGE;
		// The type is fixed at 1 here, while getWeiXinClassSinger sends a caller-chosen type.
		url = url + "&pageSize=" + PAGE_SIZE + "&type=" + "1";
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return url;
	}

	/**
	 * 获取订阅列表
	 */
	public static String getSubscribe(Context mContext, boolean isFirst) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "subscribe/weihao/list?";
		else
			url = HTTP_STR_OUT
					+ "subscribe/weihao/list?";

		url = url + "page=" + PAGE;
		url = url + "&pageSize=" + PAGE_SIZE + "&imei=" + IMEI;

		// The boolean becomes isfirst=1 when true and isfirst=0 when false.
		if (isFirst) {
			url = url + "&isfirst=" + 1;
		} else {
			url = url + "&isfirst=" + 0;
		}

		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return url;
	}

	/**
	 * 获取猜你喜欢列表
	 */
	public static String getLikeNew(Context mContext) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "essay/like/list?";
		else
			url = HTTP_STR_OUT
					+ "essay/like/list?";

		url = url + "page=" + PAGE;
		url = url + "&pageSize=" + PAGE_SIZE + "&imei=" + IMEI;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return url;
	}

	/**
	 * 获取文章详情
	 */
	public static String getWeiXinNewDetial(String id, Context mContext)
			throws Exception {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "snap/json/essay/detail?";
		else
			url = HTTP_STR_OUT + "snap/json/essay/detail?";

		// Any exception thrown by HttpUtils.getRequest propagates to the caller through the throws
		// clause.
		url = url + "essay=" + id;
		url = url + "&imei=" + IMEI;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		return HttpUtils.getRequest(url);
	}

	/**
	 * 获取某分类下的账号列表
	 */
	public static String getWeiXinClassSinger(Context mContext, String id) {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "snap/type/weihao/list?";
		else
			url = HTTP_STR_OUT
					+ "snap/type/weihao/list?";

		url = url + "page=" + PAGE;
		// The id argument is sent under the key type, not account.
		url = url + "&pageSize=" + PAGE_SIZE + "&type=" + id;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;
		return url;
	}

	/**
	 * 获取设置选项
	 */
	public static String getSetting() {
		String url = "";

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "site/detail?";
		else
			url = HTTP_STR_OUT
					+ "site/detail?";

		// The query starts directly with channel, with no imei or paging; pageversion is always 1.
		url = url + "channel=" + channel_id;
		url = url + "&companyid=" + company_id;
		url = url + "&pageversion=1";

		return url;
	}

	/**
	 * 获取自定义提交账号的url
	 */
	public static String getSendWeiHao(Context mContext) {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "site/wating.jsp?";
		else
			url = HTTP_STR_OUT + "site/wating.jsp?";

		// Returns only the URL; the request is not made here.
		url = url + "imei=" + IMEI;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return url;
	}

	/**
	 * 获取关于我们指向的网址
	 */
	public static String getAboutUs() {
		String url = "";
		// A static page, so no query string, channel or company id is appended.
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "site/about.html";
		else
			url = HTTP_STR_OUT
					+ "site/about.html";

		return url;
	}

	/**
	 * 点击喜欢按钮
	 */
	public static String getLike(String type, Context mContext, String essayid)
			throws Exception {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "json/essay/like?";
		else
			url = HTTP_STR_OUT
					+ "json/essay/like?";

		url = url + "imei=" + IMEI;
		url = url + "&essayid=" + essayid;
		// type is passed through unchanged from the caller alongside the essay id.
		url = url + "&type=" + type;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return HttpUtils.getRequest(url);
	}

	public static String getUpDataVersion(Context mContext) throws Exception {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "site/up?";
		else
			url = HTTP_STR_OUT + "site/up?";

		url = url + "imei=" + IMEI;
		url = url + "&type=" + 1;
		// The version is this app's versionName from getVersion, looked up on each call.
		url = url + "&version=" + getVersion(mContext);
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return HttpUtils.getRequest(url);

	}

	/**
	 * Reads the versionName of this app's own package with flags 0; if the package lookup throws
	 * NameNotFoundException, the stack trace is printed and the initial value of version is
	 * returned instead.
	 */
	public static String getVersion(Context mContext) {
		String version = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 上传地理位置的url
	 */
	public static String getSendGps(Context mContext, String lon, String lat)
			throws Exception {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "site/upGps?";
		else
			url = HTTP_STR_OUT + "site/upGps?";

		url = url + "imei=" + IMEI;
		// The coordinates are sent under the keys long and lat, in that order, as strings the
		// caller supplies.
		url = url + "&long=" + lon;
		url = url + "&lat=" + lat;
		url = url + "&channel=" + channel_id + "&companyid=" + company_id;

		return HttpUtils.getRequest(url);

	}

	/**
	 * 获取订阅的文章列表
	 */
	public static String getSubList(Context mContext) {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "essay/sub/list?";
		else
			url = HTTP_STR_OUT
					+ "essay/sub/list?";
		// Unlike the other list URLs, imei comes first and page and pageSize follow.
		url = url + "imei=" + IMEI;
		url = url + "&page=" + PAGE;
		url = url + "&pageSize=" + PAGE_SIZE;
		url = url + "&channel=" + channel_id;
		url = url + "&companyid=" + company_id;
		System.out.println("url:" + url);

		return url;
	}

	/**
	 * 获取意见反馈url
	 */
	public static String getFeedBack(Context mContext, String content)
			throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "site/feedback?";
		else
			url = HTTP_STR_OUT + "site/feedback?";
		// The parameters go in the POST body via HttpUtils.postRequest rather than in the query
		// string, so the feedback content never appears in the URL.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("imei", IMEI);
		parameter.put("content", content);
		parameter.put("channel", channel_id);
		parameter.put("companyid", company_id);
		return HttpUtils.postRequest(url, parameter);
	}

	/**
	 * 获取开始界面的图片路径
	 */
	public static String getStartImg(Context mContext) throws Exception {
		String url = "";

		IMEI = DeviceInfo.getDeviceId(mContext);
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "site/one.jsp?";
		else
			url = HTTP_STR_OUT + "site/one.jsp?";

		url = url + "imei=" + IMEI;
		// Only imei, channel and companyid are sent; the response from the server is returned.
		url = url + "&channel=" + channel_id;
		url = url + "&companyid=" + company_id;

		return HttpUtils.getRequest(url);

	}

	/**
	 * 获取侧边栏列表
	 */
	public static String getSidebarList() throws Exception {
		String url = "";

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "snap/json/sidebar/list?";
		else
			url = HTTP_STR_OUT + "snap/json/sidebar/list?";

		url = url + "channel=" + channel_id;
		url = url + "&companyid=" + company_id;
		// The version parameter is always 1, and no imei is sent.
		url = url + "&version=1";
		System.out.println("url:" + url);

		return HttpUtils.getRequest(url);
	}

	/**
	 * 订阅和取消订阅
	 */
	public static String getWeihaoSubscribe(Context mContext, String type,
			String account) throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "json/weihao/subscribe?";
		else
			url = HTTP_STR_OUT
					+ "json/weihao/subscribe?";
		// type and account are passed through unchanged; the caller's type decides which of the
		// two actions named above is requested.
		url = url + "type=" + type;
		url = url + "&imei=" + IMEI;
		url = url + "&account=" + account;
		url = url + "&channel=" + channel_id;
		url = url + "&companyid=" + company_id;

		return HttpUtils.getRequest(url);
	}

	/**
	 * 登录网页微信
	 */
	public static String getWebLogin(String sessionId, Context mContext)
			throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		// Uses the web bases HTTP_WEB_STR_IN or HTTP_WEB_STR_OUT rather than the service bases,
		// and the path already carries method=login in its query.
		if (HTTP_SWITCH == 1)
			url = HTTP_WEB_STR_IN
					+ "json/login?method=login";
		else
			url = HTTP_WEB_STR_OUT
					+ "json/login?method=login";

		// The session id, imei, channel and companyid are posted in the body rather than appended
		// to the URL.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("sessionId", sessionId);
		parameter.put("imei", IMEI);
		parameter.put("channel", channel_id);
		parameter.put("companyid", company_id);
		return HttpUtils.postRequest(url, parameter);

	}

	/**
	 * 账号的详情url
	 */
	public static String getNewWeiHaoDetial(String account, Context mContext)
			throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "json/weihao/detail?";
		else
			url = HTTP_STR_OUT
					+ "json/weihao/detail?";

		// Builds the same parameters as getWeiXinDetial but on the json/ path, and returns the
		// response rather than the URL.
		url = url + "account=" + account;
		url = url + "&imei=" + IMEI;
		url = url + "&channel=" + channel_id;
		url = url + "&companyid=" + company_id;
		System.out.println("url:" + url);

		return HttpUtils.getRequest(url);
	}

	/**
	 * 图文集类型列表
	 */
	public static String getPhotoWordList(Context mContext) throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		// The URL carries no query parameters at all, not even channel or companyid.
		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN + "snap/type/listJson";
		else
			url = HTTP_STR_OUT + "snap/type/listJson";

		System.out.println("url:" + url);

		return HttpUtils.getRequest(url);
	}

	/**
	 * 图文集类型下详情列表
	 */
	public static String getPhotoWordListNextPage(Context mContext,
			String type, String page, String pageSize) throws Exception {
		String url = "";
		IMEI = DeviceInfo.getDeviceId(mContext);

		if (HTTP_SWITCH == 1)
			url = HTTP_STR_IN
					+ "snap/json/type/weihao/locallist?";
		else
			url = HTTP_STR_OUT
					+ "snap/json/type/weihao/locallist?";

		// Paging comes from the caller's page and pageSize rather than PAGE and PAGE_SIZE, and no
		// channel or companyid is appended.
		url = url + "type=" + type;
		url = url + "&page=" + page;
		url = url + "&pageSize=" + pageSize;

		System.out.println("url:" + url);

		return HttpUtils.getRequest(url);
	}

}
