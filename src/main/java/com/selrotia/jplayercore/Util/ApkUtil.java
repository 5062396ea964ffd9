/*
 * Reports whether a package is installed on the device and reads the version name of an APK file
 * on disk, both through the Android PackageManager.
 */
package com.selrotia.jplayercore.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtil {

	public static final int INSTALLED = 1;
	public static final int UNINSTALLED = 0;
	private Context mContext;

	public ApkUtil(Context context) {
		mContext = context;
	}

	public int getApkState(String pkg) {
		try {
			// The returned info is not needed; only success matters, and NameNotFoundException is
			// what signals that the package is absent.
			mContext.getPackageManager().getPackageInfo(pkg, 0);
			return INSTALLED;
		} catch (PackageManager.NameNotFoundException e) {
			return UNINSTALLED;
		}
	}

	/** 安装包文件的 versionName；文件不存在或无法解析时为 "" */
	public static String getApkVersion(Context context, String apkPath) {
		// Reads the archive without installing it; a null result is turned into an empty string
		// below.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.versionName == null) {
			return "";
		}
		return info.versionName;
	}
}
