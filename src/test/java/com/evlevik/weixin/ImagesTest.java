// BitmapManager (download, file cache by url hash) and NetWorkFileConnection's failures as NetWorkException.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	static {
		Stub.server();
	}

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void imageIsDownloadedOnceThenReadFromTheFileCache() throws Exception {
		// A fresh name per run keeps the URL's hash from matching a file cached earlier, since the
		// file cache is keyed by url.hashCode().
		final String url = Stub.server.base() + "serviceWS/img/test_" + System.nanoTime() + ".png";
		final BitmapManager manager = new BitmapManager();
		assertFalse(ImageUtils.isSurvival(url.hashCode()));
		// The first bind answers null while the image downloads. The wait ends once the file
		// exists and the manager's urlList is empty.
		assertNull(manager.bindBitmap(url, ctx, "test"));
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ImageUtils.isSurvival(url.hashCode()) && manager.urlList.isEmpty();
			}
		});
		// A second manager has nothing in memory, so it must decode the saved file. The stub image
		// is 64 pixels wide.
		BitmapManager reader = new BitmapManager();
		Bitmap bitmap = reader.bindBitmap(url, ctx, "test");
		assertNotNull(bitmap);
		assertEquals(64, bitmap.getWidth());
		// asked again, the same manager answers from memory, even with the file gone
		new File(System.getProperty("java.io.tmpdir"), "weixin/image/" + url.hashCode()).delete();
		assertSame(bitmap, reader.bindBitmap(url, ctx, "test"));
	}

	@Test
	public void parallelDownloadsEachSaveTheirOwnPicture() throws Exception {
		final BitmapManager manager = new BitmapManager();
		List<String> names = new ArrayList<String>();
		// Forty downloads run at once. Each saved file must hold a pixel equal to its own name's
		// hash with alpha forced opaque, so a file holding another download's bytes fails on its
		// own name.
		for (int i = 0; i < 40; i++) {
			String name = "test_" + i + "_" + System.nanoTime();
			names.add(name);
			manager.bindBitmap(Stub.server.base() + "serviceWS/img/" + name + ".png", ctx, name);
		}
		Stub.waitFor(() -> manager.urlList.isEmpty());
		for (String name : names) {
			Bitmap saved = ImageUtils.getImageByPath((Stub.server.base() + "serviceWS/img/" + name + ".png").hashCode());
			assertEquals(name, 0xff000000 | name.hashCode(), saved.getPixel(10, 10));
		}
	}

	@Test
	public void downloadFailuresCarryTheirCodes() throws Exception {
		String missing = Stub.server.base() + "serviceWS/img/test_missing.gif";
		// A missing file gives NETWORK_FILE_NOT_FINDE, and a relative URL with no scheme gives
		// FAILURE_URL.
		assertEquals(NetWorkException.NETWORK_FILE_NOT_FINDE, failure(missing));
		assertEquals(NetWorkException.FAILURE_URL, failure("img/test.png"));
		// a failed download leaves no file and can be asked for again
		final BitmapManager manager = new BitmapManager();
		assertNull(manager.bindBitmap(missing, ctx, "test"));
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.urlList.isEmpty();
			}
		});
		assertFalse(ImageUtils.isSurvival(missing.hashCode()));
		// Checked last because clearing the active network leaves the rest of this test offline.
		// Then action must fail with NETWORK_TYPE_UNABLE.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(NetWorkException.NETWORK_TYPE_UNABLE, failure(Stub.server.base() + "serviceWS/img/test.png"));
	}

	/**
	 * Runs one download and returns the code of its NetWorkException. A download that succeeds
	 * fails the test, so the return of 0 is never reached.
	 */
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
