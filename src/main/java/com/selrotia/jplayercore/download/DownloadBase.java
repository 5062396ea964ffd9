/*
 * Shared download layer for the app's API and file fetches. Callers build an API address with
 * urlSplicing_two, and httpConnect runs a plain-http GET for it. download streams the body to a
 * file and reports progress through the onProgress hook. downloadJson chains these and parses the
 * saved file. Subclasses run these calls on their own threads and report results to the handler as
 * integer message codes through sendMessage.
 */
package com.selrotia.jplayercore.download;

import android.net.Uri;
import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadBase {

	private static final String TAG = "DownloadBase";
	private static final String BASE_URL = "http://app.example/";
	protected Handler handler;

	public DownloadBase(Handler handler) {
		this.handler = handler;
	}

	/** 接口地址：BASE_URL + path + ?key=value&... */
	public String urlSplicing_two(String path, HashMap<String, String> map) {
		// Parameters follow HashMap iteration order, which is unspecified: {column_id=5, page=2}
		// may give "…videolist?column_id=5&page=2" or the reverse order. An empty map adds no '?',
		// and a null value becomes "key=".
		StringBuilder url = new StringBuilder(BASE_URL + path);
		char separator = '?';
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Only values are percent-encoded, so keys must already be valid in a query string.
			url.append(separator).append(entry.getKey()).append('=').append(Uri.encode(value));
			separator = '&';
		}
		return url.toString();
	}

	/** GET 请求；返回 200 时的内容，否则为 null */
	public HttpEntity httpConnect(String url) {
		// A new client and connection manager are built on every call. An https URL finds no
		// registered socket factory, so it ends in the catch and returns null like any other
		// failure.
		try {
			// 只注册 http：SDK 自带的 org.apache.http.conn.ssl 与 HttpClient 4.5 的 SSL 部分不兼容
			HttpResponse response = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				return response.getEntity();
			}
			MyLog.log(TAG, url + " status " + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			MyLog.log(TAG, url + " " + e);
		}
		return null;
	}

	/** 下载到 localPath；成功返回 0，失败返回 1 并删除不完整的文件 */
	public int download(String url, String localPath) {
		HttpEntity entity = httpConnect(url);
		if (entity == null) {
			return 1;
		}
		File file = new File(localPath);
		// localPath must include a directory part, because getParentFile is dereferenced before
		// the try.
		file.getParentFile().mkdirs();
		long length = entity.getContentLength();
		// try-with-resources closes both streams before the catch runs, so the partial file is
		// already closed when it is deleted.
		try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = -1;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// Progress is sent only when the server gives a length and the whole percentage
				// changes. For a length of 20000 with full 8192-byte reads, the values are 40, 81
				// and then 100.
				if (length > 0 && done * 100 / length != percent) {
					percent = (int) (done * 100 / length);
					onProgress(percent);
				}
			}
			return 0;
		} catch (Exception e) {
			MyLog.log(TAG, "download " + url + " " + e);
			file.delete();
			return 1;
		}
	}

	/** 下载进度（百分比），需要时由子类处理 */
	protected void onProgress(int percent) {
	}

	/** 下载接口数据到 parseJsonUrl(url, name) 并解析；失败时抛出异常 */
	public JSONObject downloadJson(String url, String name) throws IOException, JSONException {
		// A failed download is turned into an IOException, so callers handle network and parse
		// failures in a single catch.
		String localPath = Util.parseJsonUrl(url, name);
		if (download(url, localPath) == 1) {
			throw new IOException("download failed: " + url);
		}
		return JsonParse.readJson(localPath);
	}

	public void downloadPic(String url, String localPath) {
		download(url, localPath);
	}

	/**
	 * handler must be non-null when any result is sent.
	 */
	public void sendMessage(int resultCode) {
		handler.sendEmptyMessage(resultCode);
	}
}
