/*
 * Sends fire-and-forget HTTP requests through one shared OkHttp client and only logs how each call
 * ended.
 */
package com.selrotia.jplayercore.Util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHttpUtil {

	private static final String TAG = "OkHttpUtil";
	/**
	 * One client instance serves every request sent from this class.
	 */
	private static final OkHttpClient mClient = new OkHttpClient();

	/** 异步发送请求，只记录结果 */
	public static void enqueue(Request request) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				MyLog.log(TAG, "onFailure " + request.urlString() + " " + e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				MyLog.log(TAG, "onResponse " + response.code());
				// The body is closed unread so the response's resources are released.
				response.body().close();
			}
		});
	}
}
