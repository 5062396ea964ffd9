/*
 * Checks the server for a newer build of the project and downloads it, through a single shared
 * instance. downloadApkInfo fills mUpdateApkInfo. isUpdate compares it with the installed
 * versionName. startApkDownload fetches the package to the path recorded in that info, so these
 * methods are meant to run in that order.
 */
package com.selrotia.jplayercore.download;

import android.content.Context;
import android.os.Handler;

import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.UpdateApkInfo;

import org.json.JSONObject;

import java.util.HashMap;

/** 版本更新：版本信息下载成功发 7，失败发 8；新版本安装包下载完成发 DOWNLOAD_APK_OK */
public class UpdateApk extends DownloadBase {

	public static final int DOWNLOAD_APK_OK = 10;
	/**
	 * Created on the first getUpdateApk call and kept for the rest of the process.
	 */
	private static UpdateApk mUpdateApk;
	private Context mContext;
	private UpdateApkInfo mUpdateApkInfo;

	private UpdateApk(Handler handler) {
		super(handler);
	}

	/**
	 * Every call replaces the context, but the handler is replaced only when a non-null one is
	 * given. A caller that passes null, such as UpdateDialog, keeps the handler set earlier. On
	 * first creation that null becomes the initial handler.
	 */
	public static synchronized UpdateApk getUpdateApk(Context context, Handler handler) {
		if (mUpdateApk == null) {
			mUpdateApk = new UpdateApk(handler);
		}
		mUpdateApk.setContext(context);
		if (handler != null) {
			mUpdateApk.setHandler(handler);
		}
		return mUpdateApk;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public UpdateApkInfo getUpdateApkInfo() {
		return mUpdateApkInfo;
	}

	public void downloadApkInfo(final String projectId) {
		new Thread() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("project_id", projectId);
				String url = urlSplicing_two("api/video/version", map);
				try {
					JSONObject json = downloadJson(url, "version");
					// A missing version, size or url makes getString or getLong throw, which
					// reports 8. Project "3" saves to storage + "/update/3.apk".
					mUpdateApkInfo = new UpdateApkInfo(json.getString("version"), json.getLong("size"),
							json.getString("url"), Util.getStoragePath() + "/update/" + projectId + ".apk");
					sendMessage(7);
				} catch (Exception e) {
					sendMessage(8);
				}
			}
		}.start();
	}

	/** 服务器上的版本是否比已安装的新 */
	public boolean isUpdate() {
		try {
			// A missing package, a null mContext or a non-numeric version segment all end in the
			// catch and count as no update.
			String installed = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName;
			return mUpdateApkInfo != null && compareVersion(mUpdateApkInfo.getVersion(), installed) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** 按 "." 分段逐段比较数字，缺少的段当作 0 */
	public static int compareVersion(String a, String b) {
		// For example, "1.2" against "1.10" compares 2 with 10 and returns -1, and "1.0" against
		// "1" returns 0 because the missing segment counts as 0. A non-numeric segment makes
		// parseInt throw.
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	public void startApkDownload() {
		new Thread() {
			public void run() {
				// Requires a successful downloadApkInfo first, because mUpdateApkInfo is
				// dereferenced here. A message is sent only when download returns 0.
				if (download(mUpdateApkInfo.getUrl(), mUpdateApkInfo.getLocal_path()) == 0) {
					sendMessage(DOWNLOAD_APK_OK);
				}
			}
		}.start();
	}
}
