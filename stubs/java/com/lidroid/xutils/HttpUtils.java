// Stand-in for xUtils' HttpUtils (not served by any registry here): only download(url, target, callBack).
// It really downloads, through OkHttp, creating the target's folders, and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HttpUtils {

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Unlike xUtils, whose download returns an HttpHandler for cancelling and calls onStart and
	 * onLoading, this version returns nothing and reports only success or failure.
	 */
	public void download(String url, final String target, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, final IOException e) {
				main.post(new Runnable() {
					public void run() {
						callBack.onFailure(new HttpException(e), e.toString());
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.body().close();
					onFailure(response.request(), new IOException("HTTP " + response.code()));
					return;
				}
				final File file = new File(target);
				file.getParentFile().mkdirs();
				Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				response.body().close();
				main.post(new Runnable() {
					public void run() {
						callBack.onSuccess(new ResponseInfo<File>(file));
					}
				});
			}
		});
	}
}
