/*
 * Sends the user's subscribed column ids to the server and pages through their newest videos. Both
 * calls run on worker threads. The video list is merged into BeanList's subscribe list on the
 * handler's thread, and the static mPage, shared by all instances, is advanced there after each
 * successful page.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.VideoSummary;

import java.util.HashMap;
import java.util.List;

/** 订阅：上传订阅的栏目（发 12），下载订阅栏目的最新视频（发 11）；失败发 1 */
public class SubscriberDownload extends DownloadBase {

	/**
	 * mPage changes only after a successful load, so a failed next-page request is retried with
	 * the same page number.
	 */
	private static int mPage;

	public SubscriberDownload(Handler handler) {
		super(handler);
	}

	/**
	 * Joins the ids with commas, for example ids 4 and 9 give "4,9"; an empty list gives "".
	 */
	private static String columnIds(List<HomePageChildBean> columns) {
		StringBuilder sb = new StringBuilder();
		for (HomePageChildBean column : columns) {
			sb.append(sb.length() == 0 ? "" : ",").append(column.getColumn_id());
		}
		return sb.toString();
	}

	public void updateSubscriberNo(final String mac, final List<HomePageChildBean> columns) {
		new Thread() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mac", mac);
				map.put("column_ids", columnIds(columns));
				String url = urlSplicing_two("api/video/subscribe", map);
				// Only the download result counts. The response body is saved under the name
				// "subscribe" but never parsed.
				sendMessage(download(url, Util.parseJsonUrl(url, "subscribe")) == 1 ? 1 : 12);
			}
		}.start();
	}

	public void loadSubscriberVideoList(final boolean nextPage, final List<HomePageChildBean> columns) {
		new Thread() {
			public void run() {
				// mPage is read on the worker thread but written only on the handler's thread
				// after a success.
				final int page = nextPage ? mPage + 1 : 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("column_ids", columnIds(columns));
				map.put("page", String.valueOf(page));
				String url = urlSplicing_two("api/video/subscribelist", map);
				try {
					final List<VideoSummary> videos = JsonParse.parseVideoList(
							downloadJson(url, "subscribelist_" + page).optJSONArray("list"));
					// 在主线程里更新缓存，界面正在使用它
					handler.post(new Runnable() {
						public void run() {
							List<VideoSummary> list = BeanList.getBeanList().getSubscribeListSummaries();
							// A first-page load replaces the cached list, and a next page appends
							// to it.
							if (!nextPage) {
								list.clear();
							}
							list.addAll(videos);
							mPage = page;
							// Message 11 is sent after the cache is updated, so its receiver
							// already sees the new list.
							sendMessage(11);
						}
					});
				} catch (Exception e) {
					sendMessage(1);
				}
			}
		}.start();
	}
}
