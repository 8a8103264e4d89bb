/*
 * Looks up bitmaps in three places: a shared map of soft references, files in a cache directory,
 * and HTTP downloads. A download can store its result in both caches. The caller owns the map, and
 * this class locks on it for every read and write. The file cache is used only after setCachedDir
 * gives it a directory, and downloads are written there only when setCache2File(true) is also set.
 */
package com.base.android.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 图片的内存、文件缓存与下载。文件名取自URL的哈希值。
 */
public class LoaderImpl {
	/**
	 * Soft references let the runtime clear bitmaps under memory pressure, so a key can be present
	 * while its bitmap is already gone.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	private boolean cache2File;
	private String cachedDir;

	public LoaderImpl(Map<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = imageCache;
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	private File cacheFile(String url) {
		// The file name is the hex form of the URL's hashCode, so one URL always maps to the same
		// file. With no directory set this returns null, which turns off both reading and writing
		// of files.
		return cachedDir == null ? null : new File(cachedDir, Integer.toHexString(url.hashCode()));
	}

	public Bitmap getBitmapFromMemory(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			// Returns null both when the URL was never cached and when its soft reference has been
			// cleared.
			return ref == null ? null : ref.get();
		}
	}

	public Bitmap getBitmapFromFile(String url) {
		File file = cacheFile(url);
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * Returns null when the download or decoding fails.
	 */
	public Bitmap getBitmapFromUrl(String url, boolean cache2Memory) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read time out after 20 seconds each; a timeout goes to the catch below
			// and yields null.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					bytes.write(buf, 0, n);
				}
			} finally {
				// Runs even when the read fails, so the stream and the connection are released on
				// every path.
				in.close();
				conn.disconnect();
			}
			byte[] data = bytes.toByteArray();
			// The bytes are kept whole so the same array can be decoded here and written unchanged
			// to the cache file below.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			// The memory cache is filled only when the caller asks, on top of the cache2File
			// setting.
			if (cache2Memory) {
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
			File file = cacheFile(url);
			// Requires both setCache2File(true) and a directory from setCachedDir.
			if (cache2File && file != null) {
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
