/*
 * Loads bitmaps by URL. It first tries the memory and file lookups of a shared LoaderImpl, and
 * otherwise downloads the image on a static pool of three threads. All instances share the pool,
 * the set of URLs being downloaded and the soft-reference map given to LoaderImpl, so a URL
 * downloading through one instance is refused by every other instance. Cache hits call back at
 * once on the caller's thread, while downloads call back through a Handler on the thread that
 * built the loader.
 */
package com.base.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.base.android.common.util.ACLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 * 
 */
public class AsyncImageLoader {

	private static ExecutorService sExecutorService;

	/**
	 * A URL is added here before its download is submitted and removed only after its callback has
	 * run on the handler thread.
	 */
	private static HashSet<String> sDownloadingSet = new HashSet<String>();// 保存正在下载的图片资源

	private static Map<String, SoftReference<Bitmap>> sImageCache = new HashMap<String, SoftReference<Bitmap>>();

	private static LoaderImpl impl = new LoaderImpl(sImageCache);

	private String TAG = AsyncImageLoader.class.getSimpleName();

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, and
	 * constructing the loader on a thread without one throws.
	 */
	private Handler handler = new Handler();

	public AsyncImageLoader(Context context) {
		startThreadPoolIfNecessary();
		// 外部存储不可用时退回到内部目录
		File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when external storage is unavailable, and that null is
		// what sends the cache to internal storage.
		String dir = picturesDir != null ? picturesDir.getAbsolutePath() : null;
		if (dir == null) {
			dir = context.getFilesDir().getAbsolutePath();
		}
		setCachedDir(dir);
	}

	/**
	 * 设置缓存到文件
	 */
	public void setCache2File(boolean cache2File) {
		impl.setCache2File(cache2File);
	}

	/**
	 * 设置缓存目录
	 */
	public void setCachedDir(String cachedDir) {
		impl.setCachedDir(cachedDir);
	}

	/**
	 * 判断线程池是否需要开启
	 */
	public static void startThreadPoolIfNecessary() {
		if (sExecutorService == null || sExecutorService.isShutdown()
				|| sExecutorService.isTerminated()) {
			// The pool is rebuilt only when it is missing or shut down, so every instance keeps
			// sharing one pool of three threads.
			sExecutorService = Executors.newFixedThreadPool(3);
		}
	}

	/**
	 * 回调接口
	 */
	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * 根据指定的URL下载对应的图片，并缓存到内存
	 */
	public void downloadImage(final String url, final ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	/**
	 * 根据指定的URL下载对应的图片
	 * @param cache2Memory 是否缓存到内存
	 */
	public void downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		ACLog.i("downloadImage:" + url);

		// A second request for a URL that is still downloading returns without ever calling its
		// callback, and only the first request's callback fires.
		if (sDownloadingSet.contains(url)) {
			ACLog.i("###该图片正在下载，不能重复下载！");
			return;
		}
		
		// 若内存中有，则直接用内存中的
		if (impl.getBitmapFromMemory(url) != null) {
			Bitmap bitmap = impl.getBitmapFromMemory(url);
			if (callback != null) {
				callback.onImageLoaded(bitmap, url);
			}
			return;
		}

		// 若sdcard中有，则直接用sdcard中的
		if (impl.getBitmapFromFile(url) != null) {
			Bitmap bitmap = impl.getBitmapFromFile(url);
			if (callback != null) {
				callback.onImageLoaded(bitmap, url);
			}
			return;
		}

		// 加入下载队列
		sDownloadingSet.add(url);

		// The URL leaves the set only inside the posted runnable, after the callback, so repeat
		// requests are refused until the handler thread has delivered the result.
		sExecutorService.submit(new Runnable() {
			public void run() {
				// 下载图片
				final Bitmap bitmap = impl.getBitmapFromUrl(url, cache2Memory);
				ACLog.i("成功图片下载图片:" + url);
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onImageLoaded(bitmap, url);
						}
						// 从正在下载列表中移除
						sDownloadingSet.remove(url);
					}
				});
			}
		});
	}

	/**
	 * 本地是否含有该图片，包括内存或者sdcard
	 */
	public boolean hasCacheBitmap(String url) {
		boolean result = false;
		ACLog.w("hasCacheBitmap--url:" + url);
		// A null or empty URL reports no cache without calling impl.
		if (url == null || url.length() < 1) {
			return result;
		}
		if (impl.getBitmapFromMemory(url) != null) {
			result = true;
			ACLog.w("hasCacheBitmap--getBitmapFromMemory:true");
		} else if (impl.getBitmapFromFile(url) != null) {
			result = true;
			ACLog.w("hasCacheBitmap--getBitmapFromFile:true");
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 获取缓存的图片，包括内存或sdcard
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		if (url == null || url.length() < 1) {
			return bitmap;
		}
		if (impl.getBitmapFromMemory(url) != null) {
			bitmap = impl.getBitmapFromMemory(url);
		} else if (impl.getBitmapFromFile(url) != null) {
			bitmap = impl.getBitmapFromFile(url);
		}
		return bitmap;
	}

}
