package com.evlevik.weixin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/**
 * Test support: starts the stub content server once, points the app at it (weixin.server,
 * weixin.sites) and trusts its https certificate, waits
 * for the app's worker threads while running the main looper, and calls a page's jscallback
 * object as the page's script would.
 */
public final class Stub {

	public static ContentServer server;

	public static ContentServer server() {
		if (server == null) {
			server = ContentServer.start(0);
			System.setProperty("weixin.server", server.base());
			System.setProperty("weixin.sites", server.secureBase());
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(server.keys());
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, tmf.getTrustManagers(), null);
				HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/** up false: the stub server answers every request on its http port with 404 until it is up again. */
	public static void up(boolean up) throws Exception {
		Field f = ContentServer.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		if (up) {
			http.createContext("/", server);
		} else {
			http.removeContext("/");
		}
	}

	/** Sets the version name that the app reads as its own installed version. */
	public static void installed(String version) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the worker threads answer, then runs what they posted. */
	public static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls jscallback.METHOD(args) on the object the screen gave to its WebView. */
	public static void page(WebView webView, String method, String... args) throws Exception {
		Object callback = shadowOf(webView).getJavascriptInterface("jscallback");
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = String.class;
		}
		Method m = callback.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(callback, (Object[]) args);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
