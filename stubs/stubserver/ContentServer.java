/*
 * A local HTTP and HTTPS server answering the app's JSON and HTML requests from records read from
 * content.txt at construction. start loads the records first, then starts the plain server on the
 * given port and the https server on a free port, both on one cached thread pool, so requests run
 * concurrently and the per-imei maps, web logins and image cache are used only under the
 * instance's lock. handle merges query and POST form parameters, routes serviceWS paths to JSON
 * replies, generated PNGs or HTML pages, and stores web logins sent over https; stop closes both
 * servers and the pool.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content server (serviceWS/ and serviceSites/): a small working server on
 * the JDK's HTTP server, bound to 127.0.0.1; serviceSites/ (web login) is served only over https, on
 * a second port, with a key pair that keytool makes at start. Content (versions, sidebar, classes, accounts,
 * articles) comes from content.txt beside this class; subscriptions, likes, feedback, positions
 * and web logins are kept in memory per imei. Status codes: 000 success, 001 bad request,
 * 004 unknown id, 007 no more pages, 008 already so.
 */
public class ContentServer implements HttpHandler {

	private final HttpServer server;
	private final ExecutorService pool;
	private final String base;
	private final HttpsServer secure;
	private final String secureBase;
	private final KeyStore keys;

	// 内容: 每条记录是 content.txt 中一行去掉类型后的字段
	private String[] version;
	private String sidebarVersion = "";
	private String link = "";
	private final List<String[]> categories = new ArrayList<String[]>(); // id, title[, class]
	private final List<String[]> classes = new ArrayList<String[]>(); // id, name
	private final List<String[]> accounts = new ArrayList<String[]>(); // id, wid, name, class, choice, desc
	private final List<String[]> essays = new ArrayList<String[]>(); // id, account, time, choice, title, digest, text

	// 状态: 按 imei 保存
	private final Map<String, Set<String>> subs = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, List<String>> feedback = new HashMap<String, List<String>>();
	private final Map<String, List<String>> sent = new HashMap<String, List<String>>();
	private final Map<String, List<String[]>> positions = new HashMap<String, List<String[]>>();
	private final Map<String, String> webLogins = new HashMap<String, String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private ContentServer(int port) throws IOException {
		loadContent();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		keys = makeKeys();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		secure.createContext("/serviceSites/", this);
		secure.setExecutor(pool);
		secure.start();
		secureBase = "https://127.0.0.1:" + secure.getAddress().getPort() + "/";
	}

	/** A new self-signed key pair for 127.0.0.1, made by the JDK's keytool. */
	private static KeyStore makeKeys() throws IOException {
		File file = File.createTempFile("stubserver", ".p12");
		file.delete();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
					"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", "stubserver").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(file);
			try {
				ks.load(in, "stubserver".toCharArray());
			} finally {
				in.close();
			}
			return ks;
		} catch (InterruptedException e) {
			throw new IOException(e);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			file.delete();
		}
	}

	private SSLContext sslContext() throws IOException {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "stubserver".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static ContentServer start(int port) {
		try {
			return new ContentServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** "http://127.0.0.1:PORT/" */
	public String base() {
		return base;
	}

	/** "https://127.0.0.1:PORT/", where serviceSites/ is served */
	public String secureBase() {
		return secureBase;
	}

	/** The server's certificate, for a client to trust. */
	public KeyStore keys() {
		return keys;
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
		pool.shutdownNow();
	}

	/** The positions sent by a device, each as {long, lat}, oldest first. */
	public synchronized List<String[]> positionsOf(String imei) {
		List<String[]> sent = positions.get(imei);
		return sent == null ? new ArrayList<String[]>() : new ArrayList<String[]>(sent);
	}

	/** The imei a web session was bound to, or null. */
	public synchronized String webLoginOf(String sessionId) {
		return webLogins.get(sessionId);
	}

	/** The feedback texts a device sent. */
	public synchronized List<String> feedbackOf(String imei) {
		return new ArrayList<String>(list(feedback, imei));
	}

	public static void main(String[] args) {
		ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.base() + " " + s.secureBase());
	}

	private void loadContent() throws IOException {
		InputStream in = ContentServer.class.getResourceAsStream("content.txt");
		if (in == null) {
			in = new FileInputStream("stubs/stubserver/content.txt");
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				String[] v = new String[f.length - 1];
				System.arraycopy(f, 1, v, 0, v.length);
				if (f[0].equals("version")) {
					version = v;
				} else if (f[0].equals("sidebar")) {
					sidebarVersion = v[0];
				} else if (f[0].equals("link")) {
					link = v[0];
				} else if (f[0].equals("category")) {
					categories.add(v);
				} else if (f[0].equals("class")) {
					classes.add(v);
				} else if (f[0].equals("account")) {
					accounts.add(v);
				} else if (f[0].equals("essay")) {
					essays.add(v);
				}
			}
		} finally {
			r.close();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.startsWith("/serviceWS/")) {
				serviceWS(ex, path.substring("/serviceWS/".length()), p);
			} else if (ex instanceof HttpsExchange && path.equals("/serviceSites/json/login")
					&& "login".equals(p.get("method"))) {
				String session = value(p, "sessionId");
				if (session.length() == 0) {
					json(ex, "001", "", null);
				} else {
					synchronized (this) {
						webLogins.put(session, value(p, "imei"));
					}
					json(ex, "000", "", null);
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private void serviceWS(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		String imei = value(p, "imei");
		String ws = base + "serviceWS/";
		if (path.startsWith("img/") && path.endsWith(".png")) {
			send(ex, 200, "image/png", image(path.substring(4, path.length() - 4)));
		} else if (path.equals("site/one.jsp")) {
			json(ex, "000", ws + "img/start.png", null);
		} else if (path.equals("site/up")) {
			json(ex, "000", "", update(p.get("version")));
		} else if (path.equals("site/upGps")) {
			if (value(p, "long").length() == 0 || value(p, "lat").length() == 0) {
				json(ex, "001", "", null);
				return;
			}
			synchronized (this) {
				if (!positions.containsKey(imei)) {
					positions.put(imei, new ArrayList<String[]>());
				}
				positions.get(imei).add(new String[] { p.get("long"), p.get("lat") });
			}
			json(ex, "000", "", update(p.get("version")));
		} else if (path.equals("snap/json/sidebar/list")) {
			List<Object> data = new ArrayList<Object>();
			for (String[] c : categories) {
				String url = c.length > 2 ? ws + "snap/type/essay/list?type=" + c[2] : ws + "snap/choice/essay/list";
				data.add(map("icon", ws + "img/side_" + c[0] + ".png", "id", c[0], "status", "0",
						"title", c[1], "url", url, "version", sidebarVersion));
			}
			json(ex, "000", sidebarVersion, data);
		} else if (path.equals("snap/json/essay/detail")) {
			String[] e = find(essays, value(p, "essay"));
			if (e == null) {
				json(ex, "004", "", null);
				return;
			}
			String[] a = find(accounts, e[1]);
			Object data;
			synchronized (this) {
				int number = likeCount(e[0]);
				data = map("title", e[4], "wname", a[2], "wid", a[1], "sendTime", e[2],
						"number", String.valueOf(number), "essayUrl", essayUrl(e), "digest", e[5],
						"oneUrl", ws + "img/essay_" + e[0] + ".png", "islike", flag(likes, imei, e[0]),
						"isShow", number > 0 ? "1" : "0", "isSub", flag(subs, imei, a[0]), "account", a[0],
						"wicon", ws + "img/acc_" + a[0] + ".png");
			}
			json(ex, "000", "", data);
		} else if (path.equals("json/essay/like")) {
			json(ex, toggle(likes, imei, find(essays, value(p, "essayid")), value(p, "type")), "", null);
		} else if (path.equals("json/weihao/subscribe")) {
			json(ex, toggle(subs, imei, find(accounts, value(p, "account")), value(p, "type")), "", null);
		} else if (path.equals("json/weihao/detail")) {
			String[] a = find(accounts, value(p, "account"));
			if (a == null) {
				json(ex, "004", "", null);
				return;
			}
			Object data;
			synchronized (this) {
				data = map("account", a[0], "icon", ws + "img/acc_" + a[0] + ".png",
						"included", String.valueOf(essaysOf(a[0]).size()), "qr", ws + "img/qr_" + a[0] + ".png",
						"typeName", find(classes, a[3])[1], "wdesc", a[5], "wid", a[1], "wname", a[2],
						"isExistSub", flag(subs, imei, a[0]));
			}
			json(ex, "000", "", data);
		} else if (path.equals("site/feedback")) {
			String content = value(p, "content").trim();
			if (content.length() == 0) {
				json(ex, "001", "", null);
				return;
			}
			synchronized (this) {
				list(feedback, imei).add(content);
			}
			json(ex, "000", "", null);
		} else if (path.equals("snap/type/listJson")) {
			List<Object> data = new ArrayList<Object>();
			for (String[] c : classes) {
				List<String[]> es = essaysOfClass(c[0]);
				data.add(map("accTypeid", c[0], "typeUrl", ws + "snap/type/weihao/list?type=" + c[0],
						"typecount", String.valueOf(es.size()), "typename", c[1],
						"list", cards(es.subList(0, Math.min(2, es.size())))));
			}
			json(ex, "000", "", data);
		} else if (path.equals("snap/json/type/weihao/locallist")) {
			if (find(classes, value(p, "type")) == null) {
				json(ex, "004", "", null);
				return;
			}
			List<String[]> es = essaysOfClass(p.get("type"));
			int page, size;
			try {
				page = Integer.parseInt(value(p, "page"));
				size = Integer.parseInt(value(p, "pageSize"));
			} catch (NumberFormatException e) {
				json(ex, "001", "", null);
				return;
			}
			// 页码从 1 开始
			int from = (page - 1) * size;
			if (page < 1 || size < 1) {
				json(ex, "001", "", null);
			} else if (from >= es.size()) {
				json(ex, "007", "", null);
			} else {
				json(ex, "000", "", map("countNumber", String.valueOf(es.size()), "page", String.valueOf(page),
						"pageSize", String.valueOf(size), "list", cards(es.subList(from, Math.min(from + size, es.size())))));
			}
		} else {
			String body = page(path, p, imei);
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
			}
		}
	}

	/** The HTML pages the WebViews load; null for an unknown page. */
	private synchronized String page(String path, Map<String, String> p, String imei) {
		StringBuilder b = new StringBuilder();
		String title;
		if (path.equals("snap/choice/essay/list")) {
			title = "推荐";
			for (String[] e : essays) {
				if (e[3].equals("1")) {
					essayEntry(b, e, true);
				}
			}
			reload(b);
		} else if (path.equals("snap/type/essay/list")) {
			String[] c = find(classes, value(p, "type"));
			if (c == null) {
				return null;
			}
			title = c[1];
			for (String[] e : essaysOfClass(c[0])) {
				essayEntry(b, e, true);
			}
			reload(b);
		} else if (path.equals("essay/sub/list")) {
			title = "我的订阅";
			Set<String> mine = set(subs, imei);
			for (String[] e : essays) {
				if (mine.contains(e[1])) {
					essayEntry(b, e, true);
				}
			}
			if (mine.isEmpty()) {
				text(b, "还没有订阅公众号");
			}
			entry(b, "32", "", "发现更多公众号");
			reload(b);
		} else if (path.equals("subscribe/weihao/list")) {
			title = "我的订阅";
			if (value(p, "isfirst").equals("1")) {
				text(b, "点击公众号查看详情，点击“添加订阅”发现更多公众号");
			}
			for (String[] a : accounts) {
				if (set(subs, imei).contains(a[0])) {
					entry(b, "11", a[0], a[2]);
					List<String[]> es = essaysOf(a[0]);
					if (!es.isEmpty()) {
						entry(b, "21", es.get(0)[0], es.get(0)[4]);
					}
				}
			}
			entry(b, "32", "", "添加订阅");
			reload(b);
		} else if (path.equals("essay/like/list")) {
			title = "我的收藏";
			for (String[] e : essays) {
				if (set(likes, imei).contains(e[0])) {
					essayEntry(b, e, false);
				}
			}
			reload(b);
		} else if (path.equals("snap/type/list")) {
			title = "分类";
			for (String[] c : classes) {
				entry(b, "31", c[0] + ":" + c[1], c[1]);
				for (String[] a : accounts) {
					if (a[3].equals(c[0])) {
						entry(b, "11", a[0], a[2]);
					}
				}
			}
			reload(b);
		} else if (path.equals("snap/choice/weihao/list")) {
			title = "推荐公众号";
			for (String[] a : accounts) {
				if (a[4].equals("1")) {
					entry(b, "11", a[0], a[2]);
					List<String[]> es = essaysOf(a[0]);
					if (!es.isEmpty()) {
						essayEntry(b, es.get(0), false);
					}
				}
			}
			reload(b);
		} else if (path.equals("snap/type/weihao/list")) {
			String[] c = find(classes, value(p, "type"));
			if (c == null) {
				return null;
			}
			title = c[1];
			for (String[] a : accounts) {
				if (a[3].equals(c[0])) {
					entry(b, "11", a[0], a[2]);
				}
			}
			for (String[] e : essaysOfClass(c[0])) {
				essayEntry(b, e, false);
			}
			reload(b);
		} else if (path.equals("weihao/detail")) {
			String[] a = find(accounts, value(p, "account"));
			if (a == null) {
				return null;
			}
			title = a[2];
			text(b, "微信号：" + a[1] + "　" + a[5]);
			for (String[] e : essaysOf(a[0])) {
				essayEntry(b, e, false);
			}
			entry(b, "22", a[0], "全部文章");
			for (String[] o : accounts) {
				if (o[3].equals(a[3]) && o != a) {
					entry(b, "11", o[0], o[2]);
				}
			}
			reload(b);
		} else if (path.equals("snap/essay/history/list")) {
			String[] a = find(accounts, value(p, "account"));
			if (a == null) {
				return null;
			}
			title = a[2];
			for (String[] e : essaysOf(a[0])) {
				essayEntry(b, e, true);
			}
			reload(b);
		} else if (path.equals("site/detail")) {
			title = "设置";
			entry(b, "33", "", "推荐公众号给我们");
			entry(b, "34", "", "检查新版本");
			entry(b, "35", "", "我的收藏");
			entry(b, "36", "", "关于我们");
			entry(b, "37", "", "意见反馈");
			entry(b, "40", "", "扫一扫登录网页版");
			entry(b, "41", "http://" + link, "访问官网");
			reload(b);
		} else if (path.equals("site/wating.jsp")) {
			title = "推荐公众号";
			String account = value(p, "account").trim();
			if (account.length() > 0) {
				list(sent, imei).add(account);
				text(b, "已收到：" + account + "，我们会尽快收录。");
			}
			b.append("<li><form method=\"post\" action=\"wating.jsp?imei=").append(esc(imei))
					.append("\"><input name=\"account\" placeholder=\"公众号名称或微信号\"/>")
					.append("<input type=\"submit\" value=\"提交\"/></form></li>\n");
			reload(b);
		} else if (path.equals("site/about.html")) {
			title = "关于我们";
			text(b, "公众号好文章，一处全看到。官方网站：");
			entry(b, "39", link, link);
		} else if (path.startsWith("essay/") && path.endsWith(".html")) {
			String[] e = find(essays, path.substring(6, path.length() - 5));
			if (e == null) {
				return null;
			}
			String[] a = find(accounts, e[1]);
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(e[4]) + "</title></head><body>\n"
					+ "<h2 onclick=\"jscallback.CallBackToTitle()\">" + esc(e[4]) + "</h2>\n"
					+ "<p>" + esc(a[2]) + "　" + esc(e[2]) + "</p>\n"
					+ "<img src=\"" + base + "serviceWS/img/essay_" + e[0] + ".png\"/>\n"
					+ "<p>" + esc(e[6]) + "</p>\n</body></html>\n";
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>\n"
				// 客户端在加载完成和返回页面时调用这两个函数
				+ "<script>function addBottom(){} function moveClose(){}</script></head><body>\n"
				+ "<h3>" + esc(title) + "</h3>\n<ul>\n" + b + "</ul>\n</body></html>\n";
	}

	private void essayEntry(StringBuilder b, String[] e, boolean withAccount) {
		entry(b, "21", e[0], e[4]);
		if (withAccount) {
			String[] a = find(accounts, e[1]);
			entry(b, "11", a[0], a[2]);
		}
	}

	private void entry(StringBuilder b, String type, String id, String text) {
		b.append("<li><a href=\"javascript:jscallback.CallBack('").append(type).append("','")
				.append(esc(id)).append("')\">").append(esc(text)).append("</a></li>\n");
	}

	private void text(StringBuilder b, String text) {
		b.append("<li>").append(esc(text)).append("</li>\n");
	}

	private void reload(StringBuilder b) {
		entry(b, "100", "", "刷新");
	}

	private String essayUrl(String[] e) {
		return base + "serviceWS/essay/" + e[0] + ".html";
	}

	/** Article entries as PhotoWordJson / PhotoWordNextPageJson read them. */
	private List<Object> cards(List<String[]> es) {
		List<Object> list = new ArrayList<Object>();
		for (String[] e : es) {
			String[] a = find(accounts, e[1]);
			String[] c = find(classes, a[3]);
			list.add(map("account", a[0], "essay", e[0], "essayUrl", essayUrl(e), "msgid", e[0],
					"oneUrl", base + "serviceWS/img/essay_" + e[0] + ".png", "publishTime", e[2], "title", e[4],
					"type", c[0], "typeUrl", base + "serviceWS/snap/type/weihao/list?type=" + c[0],
					"typecount", String.valueOf(essaysOfClass(c[0]).size()), "typename", c[1],
					"wicon", base + "serviceWS/img/acc_" + a[0] + ".png", "wname", a[2]));
		}
		return list;
	}

	private Map<String, Object> update(String clientVersion) {
		return map("isUp", clientVersion != null && newer(version[0], clientVersion) ? "1" : "0",
				"targetUrl", version[1], "version", version[0], "content", version[2]);
	}

	/** a newer than b, compared numerically part by part. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** type 1 adds, 2 removes: 000 when changed, 008 when it already was so. */
	private synchronized String toggle(Map<String, Set<String>> state, String imei, String[] item, String type) {
		if (item == null) {
			return "004";
		}
		if (type.equals("1")) {
			return set(state, imei).add(item[0]) ? "000" : "008";
		} else if (type.equals("2")) {
			return set(state, imei).remove(item[0]) ? "000" : "008";
		}
		return "001";
	}

	private String flag(Map<String, Set<String>> state, String imei, String id) {
		return set(state, imei).contains(id) ? "1" : "0";
	}

	private int likeCount(String essay) {
		int n = 0;
		for (Set<String> s : likes.values()) {
			if (s.contains(essay)) {
				n++;
			}
		}
		return n;
	}

	private List<String[]> essaysOf(String account) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] e : essays) {
			if (e[1].equals(account)) {
				list.add(e);
			}
		}
		return list;
	}

	private List<String[]> essaysOfClass(String type) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] e : essays) {
			if (find(accounts, e[1])[3].equals(type)) {
				list.add(e);
			}
		}
		return list;
	}

	/** Finds a record by id; accounts also by their wid. */
	private String[] find(List<String[]> records, String id) {
		for (String[] r : records) {
			if (r[0].equals(id) || (records == accounts && r[1].equals(id))) {
				return r;
			}
		}
		return null;
	}

	private static Set<String> set(Map<String, Set<String>> m, String key) {
		Set<String> s = m.get(key);
		if (s == null) {
			s = new HashSet<String>();
			m.put(key, s);
		}
		return s;
	}

	private static List<String> list(Map<String, List<String>> m, String key) {
		List<String> l = m.get(key);
		if (l == null) {
			l = new ArrayList<String>();
			m.put(key, l);
		}
		return l;
	}

	/** A solid colour PNG, one colour per name. */
	private synchronized byte[] image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(name.hashCode() & 0xffffff));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(name, png);
		}
		return png;
	}

	// ---- request and reply helpers ----

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if (ex.getRequestMethod().equals("POST")) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			parse(body.toString("UTF-8"), p);
		}
		return p;
	}

	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException e) {
				p.put(k, v);
			}
		}
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Every reply carries status and expand1..3; data only when given. */
	private static void json(HttpExchange ex, String status, String expand1, Object data) throws IOException {
		Map<String, Object> m = map("status", status, "expand1", expand1, "expand2", "", "expand3", "");
		if (data != null) {
			m.put("data", data);
		}
		StringBuilder b = new StringBuilder();
		write(b, m);
		send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes("UTF-8"));
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext()) {
					b.append(',');
				}
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			List<?> l = (List<?>) o;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) {
					b.append(',');
				}
				write(b, l.get(i));
			}
			b.append(']');
		} else {
			b.append('"');
			String s = String.valueOf(o);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
