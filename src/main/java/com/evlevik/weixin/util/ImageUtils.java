/*
 * Reads and writes cached images as files named after a hash code, with or without a suffix. Every
 * path is rebuilt through getCacheDir on each call, so a card mounted or removed between calls
 * changes where files are looked for. Readers return null for a missing or undecodable file
 * instead of throwing. The writer creates the directory, writes at quality 100 and throws
 * IOException on failure.
 */
package com.evlevik.weixin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的文件缓存: 每张图存成一个以网址 hashCode 命名的文件.
 * 放在 sdcard 的 weixin/image 目录下, 没有 sdcard 时放在临时目录下.
 */
public class ImageUtils {

	private static final String CACHE_DIR = "weixin/image";

	private static File getCacheDir() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = new File(System.getProperty("java.io.tmpdir"));
		}
		return new File(root, CACHE_DIR);
	}

	private static File getFile(int hashCode) {
		return new File(getCacheDir(), String.valueOf(hashCode));
	}

	/**
	 * For example, a url whose hashCode is -42, with suffix ".png", maps to the file "-42.png";
	 * urls with equal hash codes map to the same file.
	 */
	private static File getFile(String url, String suffix) {
		return new File(getCacheDir(), url.hashCode() + suffix);
	}

	/**
	 * 判断图片文件是否存在
	 */
	public static boolean isSurvival(int hashCode) {
		return getFile(hashCode).isFile();
	}

	/**
	 * 判断带后缀名的图片文件是否存在
	 */
	public static boolean isSurvival(String url, String suffix) {
		return getFile(url, suffix).isFile();
	}

	/**
	 * 读取图片文件, 不存在或无法解码时返回 null
	 */
	public static Bitmap getImageByPathFile(int hashCode) {
		return decodeFile(getFile(hashCode));
	}

	public static Bitmap getImageByPathFile(String url, String suffix) {
		return decodeFile(getFile(url, suffix));
	}

	public static Bitmap getImageByPath(int hashCode) {
		return getImageByPathFile(hashCode);
	}

	/**
	 * 从数据流解码图片, 无法解码时返回 null. 数据流由调用者关闭.
	 */
	public static Bitmap getBitmapFromFile(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		return BitmapFactory.decodeStream(inputStream);
	}

	/**
	 * 把图片存成以 hashCode 命名的文件, name 只用于日志
	 */
	public static void printlnBitmapForHashCode(Bitmap bitmap,
			Bitmap.CompressFormat format, int hashCode, String name)
			throws IOException {
		File dir = getCacheDir();
		// mkdirs is tried only when the directory is missing; if it cannot be created, the method
		// stops before any file is opened.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can not create " + dir);
		}
		File file = getFile(hashCode);
		FileOutputStream out = new FileOutputStream(file);
		boolean ok;
		try {
			// Quality 100 matters only for lossy formats; lossless formats such as PNG ignore it.
			ok = bitmap.compress(format, 100, out);
		} finally {
			// Closed in finally so the file handle is released even if compress throws.
			out.close();
		}
		if (!ok) {
			// 写坏的文件不留下
			file.delete();
			throw new IOException("can not write " + file);
		}
		System.out.println("image saved: " + name + " -> " + file);
	}

	private static Bitmap decodeFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		// Returns null when the file exists but BitmapFactory cannot decode it.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
