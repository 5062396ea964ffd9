/*
 * Holds process-wide values that other classes read and write directly: the project id, the server
 * time and the cache root. It also has helpers to delete a file tree and to map a download URL to
 * its path under the cache root.
 */
package com.selrotia.jplayercore.Util;

import android.net.Uri;

import java.io.File;

public class Util {

	public static int projectId;
	/** 服务器时间（秒），由 HomePageDownload.downloadCurrentTime(1) 写入 */
	public static long currentTime;
	/** 缓存根目录，程序启动时设置 */
	public static String storagePath;

	public static String getStoragePath() {
		return storagePath;
	}

	/** 递归删除文件或目录 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children are removed
		// first because a directory must be empty before it can be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** 下载地址对应的本地文件：存储目录 + 地址的路径 + 文件名 */
	public static String parseJsonUrl(String url, String name) {
		// Only the URL's path part is used, e.g. a URL with path /api/home and name "home" gives
		// storagePath + "/api/home/home".
		return getStoragePath() + Uri.parse(url).getPath() + "/" + name;
	}
}
