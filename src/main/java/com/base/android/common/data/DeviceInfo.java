/*
 * Gathers OS, display, SIM, identifier and app details into the public fields of one shared
 * instance. init must run with a Context before the fields are read; it fills the OS fields from
 * Build, then resolution, operator, identifiers and app version in turn. initAppVersion and
 * initUUID catch their own exceptions, so a failed lookup leaves its fields at their defaults.
 */
package com.base.android.common.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 手机设备信息
 *
 */
public class DeviceInfo {
	private static final String TAG = "DeviceInfo";
	private static DeviceInfo instance;
	public String osType = "A"; // 手机类型
	public String osName = "Android"; // 操作系统名称
	public String osVersion; // 系统版本
	public String manufacturer; // 手机生产厂商
	public String model; // 手机型号
	public int displayWidth; // 分辨率宽
	public int displayHeight; // 分辨率高
	public String resolution; // 分辨率
	public String imei; // 终端唯一标识
	public String imsi;// 手机sim卡号
	public String mobile; // 手机号码
	/**
	 * Defaults to 0, the same value as OPERATOR_TYPE_CHINA_MOBILE, so an unmatched SIM operator
	 * reads the same as that constant while operatorName stays null.
	 */
	public int operatorType; // 运营商类型
	public String operatorName; // 运营商名称
	public static final int OPERATOR_TYPE_CHINA_MOBILE = 0; // 中国移动
	public static final int OPERATOR_TYPE_CHINA_UNICOM = 1; // 中国联通
	public static final int OPERATOR_TYPE_CHINA_TELCOM = 2; // 中国电信
	public static final String OPERATOR_NAME_CHINA_MOBILE = "中国移动";
	public static final String OPERATOR_NAME_CHINA_UNICOM = "中国联通";
	public static final String OPERATOR_NAME_CHINA_TELCOM = "中国电信";
	public String uuid;// 、手机唯一标识码
	public double longitude;// 经度
	public double latitude; // 纬度

	public String appVersion; // 客户端版本
	public String appPackage; // 包名
	public String appName; //应用名称

	/**
	 * Creates the shared instance on first call without locking; its fields stay empty until init
	 * runs.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo();
		return instance;
	}

	public void init(Context mContext) {
		osVersion = Build.VERSION.RELEASE;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		initResolution(mContext);
		getSIMInfo(mContext);
		initUUID(mContext);
		initAppVersion(mContext);
	}

	/**
	 * If getPackageInfo throws NameNotFoundException, appName, appVersion and appPackage all stay
	 * null.
	 */
	private void initAppVersion(Context mContext) {
		PackageManager mPckManager = mContext.getPackageManager();
		PackageInfo info = null;
		try {
			info = mPckManager.getPackageInfo(
					mContext.getPackageName(), 0);
			appName = info.applicationInfo.loadLabel(mPckManager).toString();
			appVersion = info.versionName;
			appPackage = mContext.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 初始化分辨率
	 */
	private void initResolution(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		// The freshly made DisplayMetrics is replaced by the resources' own; resolution joins
		// width and height, so 1080 and 1920 give "1080*1920".
		dm = mContext.getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		resolution = displayWidth + "*" + displayHeight;
	}

	/*
	 * 初始化运营商信息
	 */
	private void getSIMInfo(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simoperator = tm.getSimOperator();
		// Only the four listed operator codes change the fields; any other value leaves
		// operatorType and operatorName as they were.
		if (simoperator != null) {
			if (simoperator.equals("46000") || simoperator.equals("46002")) {
				operatorType = OPERATOR_TYPE_CHINA_MOBILE;
				operatorName = OPERATOR_NAME_CHINA_MOBILE;
			} else if (simoperator.equals("46001")) {
				operatorType = OPERATOR_TYPE_CHINA_UNICOM;
				operatorName = OPERATOR_NAME_CHINA_UNICOM;
			} else if (simoperator.equals("46003")) {
				operatorType = OPERATOR_TYPE_CHINA_TELCOM;
				operatorName = OPERATOR_NAME_CHINA_TELCOM;
			}
		}

	}

	private void initUUID(Context mContext) {
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with a string turns a null result into the text "null", so the
			// hashCode calls below cannot throw on null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = ""
					+ android.provider.Settings.Secure.getString(
					mContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			// The Android ID hash supplies the most significant 64 bits, and the device-id hash
			// shifted left by 32 and OR'd with the SIM serial hash supplies the least, so the same
			// three values always give the same uuid.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
			// An exception from any telephony call in this block goes to the catch, which leaves
			// every field not yet assigned at null.
			imsi = tm.getSubscriberId();
			imei = tm.getDeviceId();
			mobile = tm.getLine1Number();
			// Strips the prefix only from a 13-character number, so "+861234567890" becomes
			// "1234567890".
			if (mobile != null && mobile.length() == 13
					&& mobile.startsWith("+86")) {
				mobile = mobile.substring(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Covers every instance field except osType.
		return "DeviceInfo [osName=" + osName + ", osVersion=" + osVersion
				+ ", manufacturer=" + manufacturer + ", model=" + model
				+ ", displayWidth=" + displayWidth + ", displayHeight="
				+ displayHeight + ", resolution=" + resolution
				+ ", operatorType=" + operatorType + ", operatorName="
				+ operatorName + ", uuid=" + uuid + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", appVersion=" + appVersion
				+ ", appPackage=" + appPackage + ", appName=" + appName
				+ ", imei=" + imei + ", imsi=" + imsi + ", mobile=" + mobile
				+ "]";
	}
}
