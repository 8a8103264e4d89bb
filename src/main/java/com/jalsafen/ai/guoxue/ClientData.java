/*
 * Holds process-wide storage paths, version and channel values, and offers folder-deletion and
 * push-registration helpers. GuoXueApp.onCreate gets the lazily created singleton and calls init
 * once. Until init runs, every getter and cache-path field is null. init picks a storage root,
 * derives three cache folders from it, and reads version and channel data from the package
 * manager.
 */
package com.jalsafen.ai.guoxue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alex.log.ALog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.jalsafen.ai.guoxue.common.SharedUtil;

import java.io.File;

public class ClientData {

	private static ClientData instance;

	/**
	 * Synchronized so that threads racing on first use still share one instance.
	 */
	public static synchronized ClientData getInstance() {
		if (instance == null) {
			instance = new ClientData();
		}
		return instance;
	}

	/**
	 * The root that init computes ends with a slash, because the cache paths are built from it by
	 * plain concatenation.
	 */
	private String ROOT_DIR;
	public String ROOT_CACHE_IMAGE;
	public String ROOT_CACHE_BOOK;
	public String ROOT_CACHE_FILE;

	public String getRoot() {
		return ROOT_DIR;
	}

	private String mVerison;
	private String mVerisonName;

	public String getVersion() {
		return mVerison;
	}

	public String getVersionName() {
		return mVerisonName;
	}

	private String mUMChannel;
	private String mQDChannel;

	public String getUMChannel() {
		return mUMChannel;
	}

	public String getQDChannel() {
		return mQDChannel;
	}

	private GuoXueApp mGuoXueApp;

	public void init(GuoXueApp guoXueApp) {
		mGuoXueApp = guoXueApp;
		// 初始化应用目录
		String appDir = SharedUtil.getStringValue(guoXueApp, "root");
		ROOT_DIR = "" + Environment.getExternalStorageDirectory();
		if (appDir == null || "".equals(appDir)) {
			// With external storage mounted, the root is a guoxue folder on it; otherwise it is
			// the app's internal files folder.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				StringBuffer sbuf = new StringBuffer();
				sbuf.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				sbuf.append("/guoxue/");
				ROOT_DIR = sbuf.toString();
			} else {
				StringBuffer sbuf = new StringBuffer();
				sbuf.append("/data/data/");
				sbuf.append(guoXueApp.getPackageName());
				sbuf.append("/files/");
				ROOT_DIR = sbuf.toString();
			}
			SharedUtil.saveStringValue(mGuoXueApp, "root", ROOT_DIR);
		} else {
			ROOT_DIR = appDir;
		}
		// For example, a root of <external>/guoxue/ gives <external>/guoxue/image/ for images.
		ROOT_CACHE_IMAGE = ROOT_DIR + "image/";
		ROOT_CACHE_BOOK = ROOT_DIR + "books/";
		ROOT_CACHE_FILE = ROOT_DIR + "file/";
		try {
			PackageInfo pm = mGuoXueApp.getPackageManager().getPackageInfo(
					mGuoXueApp.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVerison = String.valueOf(pm.versionCode);
			// String.valueOf turns a missing version name into the text null. If the package
			// lookup fails, both version fields stay null.
			mVerisonName = String.valueOf(pm.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ApplicationInfo appInfo = mGuoXueApp.getPackageManager()
					.getApplicationInfo(mGuoXueApp.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getString gives null for a key absent from the manifest meta-data.
			mUMChannel = appInfo.metaData.getString("UMENG_CHANNEL");
			mQDChannel = appInfo.metaData.getString("QD_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every file and subdirectory under path, but not path itself. Returns false for a
	 * missing path or a plain file. Returns true only when at least one subdirectory was found, so
	 * a folder holding only files returns false even after being emptied.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		if (tempList != null) {
			for (int i = 0; i < tempList.length; i++) {
				// Avoids a doubled separator when the caller's path already ends with one.
				if (path.endsWith(File.separator)) {
					temp = new File(path + tempList[i]);
				} else {
					temp = new File(path + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
					delFolder(path + "/" + tempList[i]);// 再删除空文件夹
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Empties the folder, then deletes it. The delete result is ignored and exceptions are only
	 * printed, so callers cannot tell whether removal succeeded.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A logged-in user registers under ABC plus the user id (id 42 gives ABC42), with a callback
	 * that logs the outcome. Otherwise the device registers under the bare ABC account with no
	 * callback.
	 */
	public static void XGregisterPush(Context context) {
		if (UserData.isLogin(context)) {
			final String userid = String.valueOf(UserData.getUserId(context));
			XGPushManager.registerPush(context.getApplicationContext(),
					"ABC" + userid, new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							ALog.d("注册成功，设备token为：" + data);
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {
							ALog.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
						}
					});
		} else {
			XGPushManager.registerPush(context.getApplicationContext(), "ABC");
		}
	}
}
