/*
 * Downloads an advertised app's package on a worker thread into the apk folder under the project
 * id. It forwards each progress step from DownloadBase.download to the handler, then reports the
 * saved path or a failure.
 */
package com.selrotia.jplayercore.download;

import android.content.Context;
import android.os.Handler;

import com.selrotia.jplayercore.Util.Util;

/** 下载应用安装包：进度发 6（arg1 为百分比），完成发 5（obj 为本地路径），失败发 1 */
public class MoreAppDownload extends DownloadBase {

	public MoreAppDownload(Context context, Handler handler) {
		super(handler);
	}

	public void startApkDownload(final int projectId, final String url) {
		new Thread() {
			public void run() {
				// The file name is the URL's last path segment: project 3 with
				// ".../files/advert-app.apk" saves to storage + "/apk/3/advert-app.apk".
				String localPath = Util.getStoragePath() + "/apk/" + projectId
						+ url.substring(url.lastIndexOf("/"));
				if (download(url, localPath) == 1) {
					sendMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(5, localPath));
				}
			}
		}.start();
	}

	@Override
	protected void onProgress(int percent) {
		handler.sendMessage(handler.obtainMessage(6, percent, 0));
	}
}
