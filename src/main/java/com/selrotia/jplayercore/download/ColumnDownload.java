/*
 * Fetches one page of a column's video list on a worker thread and stores a newly built Column in
 * BeanList. The Column already cached for this id gives the page to continue from and, for later
 * pages, the recommends and summaries loaded so far, so each stored Column holds every page
 * fetched up to now.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;

import org.json.JSONObject;

import java.util.HashMap;

/** 下载一个栏目的视频列表（分页），存入 BeanList 后发 3，失败发 1 */
public class ColumnDownload extends DownloadBase {

	private int mColumnId;

	public ColumnDownload(Handler handler, int columnId) {
		super(handler);
		mColumnId = columnId;
	}

	public void download(final boolean nextPage, final String timestamp) {
		new Thread() {
			public void run() {
				Column last = BeanList.getBeanList().getColumn(mColumnId);
				// page goes above 1 only when last exists, so the copy below never reads a null
				// last; for example, a cached Column at page 2 with nextPage gives page 3.
				int page = (nextPage && last != null) ? last.getPage() + 1 : 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("column_id", String.valueOf(mColumnId));
				map.put("page", String.valueOf(page));
				String url = urlSplicing_two("api/video/videolist", map);
				try {
					// The cache name joins the column id and the page, so column 7 page 3 gives
					// "7_3".
					JSONObject json = downloadJson(url, mColumnId + "_" + page);
					Column column = new Column(mColumnId);
					// Recommends are parsed only from page 1, and later pages carry them over from
					// the previous Column.
					if (page > 1) {
						column.getRecommends().addAll(last.getRecommends());
						column.getVideoSummaries().addAll(last.getVideoSummaries());
					} else {
						column.getRecommends().addAll(JsonParse.parseRecommends(json.optJSONArray("recommends")));
					}
					column.getVideoSummaries().addAll(JsonParse.parseVideoList(json.optJSONArray("list")));
					column.setPage(page);
					column.setTotal(json.optInt("total"));
					column.setTimestamp(timestamp);
					// The Column is filled completely before it reaches BeanList, so a failed
					// download leaves the old entry in place.
					BeanList.getBeanList().putColumn(column);
					sendMessage(3);
				} catch (Exception e) {
					sendMessage(1);
				}
			}
		}.start();
	}
}
