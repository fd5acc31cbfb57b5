// Job 19 (BitmapManager: download, file cache by url hash) and NetWorkFileConnection's failures as NetWorkException.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.evlevik.weixin.http.BitmapManager;
import com.evlevik.weixin.http.NetWorkException;
import com.evlevik.weixin.http.NetWorkFileConnection;
import com.evlevik.weixin.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	static {
		Stub.server();
	}

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void imageIsDownloadedOnceThenReadFromTheFileCache() throws Exception {
		final String url = Stub.server.base() + "serviceWS/img/t4_" + System.nanoTime() + ".png";
		final BitmapManager manager = new BitmapManager();
		assertFalse(ImageUtils.isSurvival(url.hashCode()));
		assertNull(manager.bindBitmap(url, ctx, "t4"));
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ImageUtils.isSurvival(url.hashCode()) && manager.urlList.isEmpty();
			}
		});
		Bitmap bitmap = new BitmapManager().bindBitmap(url, ctx, "t4");
		assertNotNull(bitmap);
		assertEquals(64, bitmap.getWidth());
	}

	@Test
	public void downloadFailuresCarryTheirCodes() throws Exception {
		String missing = Stub.server.base() + "serviceWS/img/t4_missing.gif";
		assertEquals(NetWorkException.NETWORK_FILE_NOT_FINDE, failure(missing));
		assertEquals(NetWorkException.FAILURE_URL, failure("img/t4.png"));
		// a failed download leaves no file and can be asked for again
		final BitmapManager manager = new BitmapManager();
		assertNull(manager.bindBitmap(missing, ctx, "t4"));
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.urlList.isEmpty();
			}
		});
		assertFalse(ImageUtils.isSurvival(missing.hashCode()));
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(NetWorkException.NETWORK_TYPE_UNABLE, failure(Stub.server.base() + "serviceWS/img/t4.png"));
	}

	private int failure(String url) {
		try {
			new NetWorkFileConnection(ctx, url).action(5000, 5000);
		} catch (NetWorkException e) {
			return e.getErrorCode();
		}
		fail("no NetWorkException for " + url);
		return 0;
	}
}
