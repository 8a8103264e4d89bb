/*
 * Configures shared services when the process starts. The HTTP service, logging, analytics and
 * update checks all receive the same debug flag, and the image loader gets default display options
 * and a thread pool. Doing this in Application.onCreate initializes the image loader before any
 * activity can ask it to display an image.
 */
package com.jalsafen.ai.guoxue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;

public class GuoXueBaseApp extends Application {

	/**
	 * 调试模式
	 */
	private boolean DEBUB = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// 网络服务基础配置
		WebHttpService.getInstance().init(this, DEBUB);

        ALog.init(this, null);
        ALog.setDebug(DEBUB);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(DEBUB);
		UpdateConfig.setDebug(DEBUB);

		// Images are cached in memory and on disk, downsampled by powers of two, and decoded as
		// ARGB_8888. The Handler binds to the main thread because onCreate runs there.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		// Five loader threads run below normal priority and take tasks first in, first out. Disk
		// cache files are named by the hash code of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(options)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();

        XGPushConfig.enableDebug(this, false);

		ImageLoader.getInstance().init(config);
	}
}
