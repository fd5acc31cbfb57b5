// Web login (MipcaActivityCapture -> WebLogin) and the device-id rule (DeviceInfo) behind the imei it sends.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evlevik.weixin.ui.MipcaActivityCapture;
import com.evlevik.weixin.ui.WebLogin;
import com.evlevik.weixin.util.DeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

	static {
		Stub.server();
	}

	@Test
	public void scannedSessionIsBoundToThisDevice() throws Exception {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		// The capture screen keeps its camera in a private field, so it is read by reflection to
		// feed it preview frames.
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame has width*height luma bytes and half as many chroma bytes. For a 640x480
		// preview that is 307200 + 153600 = 460800.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 255);
		// An all-white frame holds no QR code, so nothing may be started and the screen must stay
		// open.
		shadowOf(camera).invokePreviewCallback(blank);
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertFalse(capture.isFinishing());

		// The nanoTime suffix gives each run its own session, so a login the shared server
		// recorded earlier cannot match.
		String session = "test-session-" + System.nanoTime();
		shadowOf(camera).invokePreviewCallback(frame(session, size.width, size.height));
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(WebLogin.class.getName(), next.getComponent().getClassName());
		assertEquals(session, next.getStringExtra("result"));
		assertTrue(capture.isFinishing());

		WebLogin login = submit(next);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The server must have recorded this device's id for the scanned session.
		assertEquals(DeviceInfo.getDeviceId(login), Stub.server.webLoginOf(session));
	}

	@Test
	public void emptySessionIsRefusedAndCancelCloses() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// An empty session must neither show the success toast nor leave a record on the server
		// under "".
		submit(new Intent(ctx, WebLogin.class).putExtra("result", ""));
		assertNotEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertNull(Stub.server.webLoginOf(""));

		String session = "test-cancel-" + System.nanoTime();
		WebLogin login = Robolectric.buildActivity(WebLogin.class,
				new Intent(ctx, WebLogin.class).putExtra("result", session)).setup().get();
		login.findViewById(R.id.web_login_cancel).performClick();
		assertTrue(login.isFinishing());
		// settle gives any request started by cancel time to reach the server, so the null check
		// below shows that none bound the session.
		Stub.settle();
		assertNull(Stub.server.webLoginOf(session));
	}

	@Test
	public void deviceIdFallsBackFromPhoneToMacToAndroidId() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// getDeviceId caches the id in this static field. It is saved and restored so that other
		// tests still see the same id.
		Field cache = DeviceInfo.class.getDeclaredField("deviceId");
		cache.setAccessible(true);
		Object saved = cache.get(null);
		try {
			shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setMacAddress("11:22:33:44:55:66");
			shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
			// All three sources are set, and the phone id wins. Then the phone id is emptied, and
			// the MAC wins. Then the MAC is nulled, and ANDROID_ID wins.
			assertEquals("356938035643809", fresh(cache, ctx));
			// cached: the same id later, even when the phone id changes
			shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
			assertEquals("356938035643809", DeviceInfo.getDeviceId(ctx));
			assertEquals("11:22:33:44:55:66", fresh(cache, ctx));
			shadowOf(wifi).setMacAddress(null);
			assertEquals("a1b2c3d4e5f60718", fresh(cache, ctx));
			Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, null);
			// With no source left, an id is made. Getting the same id after the cache is cleared
			// again shows that it is kept outside that field.
			String made = fresh(cache, ctx);
			assertFalse(made.isEmpty());
			assertEquals(made, fresh(cache, ctx));
		} finally {
			cache.set(null, saved);
		}
	}

	private static String fresh(Field cache, Context ctx) throws Exception {
		// The receiver is null because the field is static.
		cache.set(null, null);
		return DeviceInfo.getDeviceId(ctx);
	}

	private static WebLogin submit(Intent intent) throws Exception {
		final WebLogin login = Robolectric.buildActivity(WebLogin.class, intent).setup().get();
		login.findViewById(R.id.web_login_submit).performClick();
		// Submitting replies on a worker thread, so the main looper is run until the screen
		// finishes, for up to 10 s.
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	/** An NV21 preview frame showing a QR code of the text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 is neutral chroma. Only the luma plane is overwritten below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// qr.get takes the column first: dark modules become luma 0 and light ones 255.
				nv21[y * width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}
}
