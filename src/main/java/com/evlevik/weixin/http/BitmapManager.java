/*
 * Loads bitmaps by URL for display: bindBitmap checks an in-memory cache of soft references, then
 * a file keyed by the URL's hash code, and otherwise starts a background download that saves the
 * image to that file. urlList holds URLs whose download is still running, so bindBitmap starts at
 * most one download per URL at a time. The static lock is shared by every instance and guards the
 * cache lookups and urlList. A download never returns its bitmap to the caller; a later call finds
 * it on disk.
 */
package com.evlevik.weixin.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlevik.weixin.util.ImageUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BitmapManager {
	private NetWorkFileConnection mFileHttpConnection = null;

	public Bitmap mNetworkBitmap;
	public static BitmapManager mBussinessBitmapManager = null;
	/**
	 * Soft references let the VM reclaim cached bitmaps under memory pressure; a cleared entry
	 * stays in the map and is refilled from disk on the next call.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	public List<String> urlList = new ArrayList<String>();
	public static Object lock = new Object();

	public BitmapManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * 从sdcard里查找图片，没有则返回null
	 * 
	 * @param url
	 * @param mContext
	 * @return
	 */
	public Bitmap getSDcardBitmap(final String url, Context mContext) {
		Bitmap bit = null;
		synchronized (lock) {
			System.out.println("str url =" + url);
			// URLs ending in .NULL or /NULL are treated as having no image, so the method returns
			// null.
			if (url.endsWith(".NULL") || (url.endsWith("/NULL"))) { // 如果超链接地址
			} else {
				// The file is found by url.hashCode() alone, not by the URL text.
				if (ImageUtils.isSurvival(url.hashCode())) {// 判断文件是否存在
					bit = ImageUtils.getImageByPathFile(url.hashCode());
				}
			}
		}
		return bit;
	}

	/**
	 * 获取用户的带后缀名的头像
	 * 
	 * @param url
	 * @param mContext
	 * @return
	 */
	public Bitmap getUserImgBitmap(final String url, Context mContext) {
		Bitmap bit = null;
		// Unlike getSDcardBitmap, the lookup uses the URL with a .jpg suffix and takes no lock.
		if (ImageUtils.isSurvival(url, ".jpg")) {// 判断文件是否存在
			bit = ImageUtils.getImageByPathFile(url, ".jpg");
		}
		return bit;

	}

	/**
	 * 加载用户头像
	 * 
	 * @param url
	 * @param mContext
	 * @return
	 */
	public Bitmap bindBitmap(final String url, Context mContext,
			final String sdcardUrl) {

		synchronized (lock) {
			Bitmap bit = null;
			System.out.println("str url =" + url);
			if (!url.endsWith(".NULL") && !(url.endsWith("/NULL"))) { // 如果有超链接地址
				if (this.imageCache.containsKey(url)) {
					SoftReference<Bitmap> softReference = this.imageCache
							.get(url);
					bit = softReference.get();
					if (bit != null) {
						return bit;
					}
				}
				// 缓存里没有或已被回收, 再找文件或下载
				if (ImageUtils.isSurvival(url.hashCode())) {// 判断文件是否存在
					bit = ImageUtils.getImageByPath(url.hashCode());
					// If loading gave null, the stored reference reads as null and the next call
					// goes back to disk.
					imageCache.put(url, new SoftReference<Bitmap>(bit));
					return bit;
				} else {
					// A URL that is still listed already has a download running. The thread
					// removes the URL when it ends, whether it succeeded or failed, so a failed
					// download is retried on a later call.
					if (!urlList.contains(url)) {
						// 发异步请求
						new Thread(new DownUserImageThread(mContext, url,
								sdcardUrl)).start();
						urlList.add(url);
					}
				}
			}
			// Null while the download is pending, so callers must ask again later.
			return bit;
		}
	}

	public Bitmap getmNetworkBitmap() {
		return mNetworkBitmap;
	}

	private class DownUserImageThread implements Runnable {

		private Context mContext;
		private String imageUrl;

		private String name;

		public DownUserImageThread(Context context, String url, String name) {
			super();
			this.mContext = context;
			this.imageUrl = url;
			this.name = name;
		}

		@Override
		public void run() {
			try {
				// 每个下载线程用自己的连接
				NetWorkFileConnection mFileHttpConnection = new NetWorkFileConnection(mContext,
						imageUrl);
				mFileHttpConnection.action(300000, 300000);
				InputStream inputStream = mFileHttpConnection
						.getNetWorkInputStream();
				// 每个线程用自己的图片, 不写入共享字段
				Bitmap mNetworkBitmap = ImageUtils.getBitmapFromFile(inputStream);

				inputStream.close();
				if (null != mNetworkBitmap) {
					// Saves as PNG under imageUrl.hashCode(), the same key that bindBitmap checks,
					// and passes the sdcardUrl given to bindBitmap as name.
					ImageUtils.printlnBitmapForHashCode(mNetworkBitmap,
							Bitmap.CompressFormat.PNG, imageUrl.hashCode(), name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try/catch, so the URL leaves urlList even when the download throws.
			synchronized (lock) {
				urlList.remove(imageUrl);
			}
		}
	}

}
