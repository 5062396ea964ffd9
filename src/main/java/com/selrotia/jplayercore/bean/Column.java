/*
 * Mutable cache entry for one column, stored in BeanList under its column_id. It holds the paging
 * position, a total count, a timestamp string and the recommend and video lists fetched so far.
 * The lists start empty and callers fill them in place through the getters.
 */
package com.selrotia.jplayercore.bean;

import java.util.ArrayList;
import java.util.List;

/** 一个栏目已下载的列表 */
public class Column {

	/**
	 * Fixed at construction and used as the BeanList map key.
	 */
	private int column_id;
	private int page;
	private int total;
	private String timestamp;
	private List<Recommend> recommends = new ArrayList<Recommend>();
	private List<VideoSummary> videoSummaries = new ArrayList<VideoSummary>();

	public Column(int column_id) {
		this.column_id = column_id;
	}

	public int getColumn_id() {
		return column_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<Recommend> getRecommends() {
		return recommends;
	}

	public List<VideoSummary> getVideoSummaries() {
		return videoSummaries;
	}
}
