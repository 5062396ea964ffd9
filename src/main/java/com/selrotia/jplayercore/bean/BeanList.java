/*
 * Process-wide singleton that holds parsed server data for all screens. JsonParse refills the home
 * page groups, settings and advert; columns are cached by id; and subscribed video summaries are
 * kept in a list. Getters hand out the live lists, so callers change the shared state directly.
 * Only the column map is a concurrent type.
 */
package com.selrotia.jplayercore.bean;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

/** 全局数据缓存：首页、各栏目列表、订阅视频列表 */
public class BeanList {

	/**
	 * Created when the class loads, so getBeanList never returns null.
	 */
	private static BeanList mBeanList = new BeanList();
	/**
	 * JsonParse clears and refills this same list instead of replacing it, so any holder of the
	 * reference sees the new groups.
	 */
	private List<HomePageBean> homePageBeans = new ArrayList<HomePageBean>();
	private List<VideoSummary> subscribeListSummaries = new ArrayList<VideoSummary>();
	/**
	 * putColumn replaces an earlier entry with the same id; the concurrent map allows puts and
	 * gets from different threads.
	 */
	private Map<Integer, Column> columns = new ConcurrentHashMap<Integer, Column>();
	private String backgroud;
	/**
	 * Kept as text and parsed with Integer.valueOf in getPlayIntent; starting at "0" lets that
	 * parse work before the home page loads.
	 */
	private String duration = "0";
	/**
	 * These four stay null until the home page supplies them, which ActivityCheck treats as no
	 * activity.
	 */
	private String activity_start_date;
	private String activity_end_date;
	private String activity_start_time;
	private String activity_end_time;
	private Advert advert;

	public static BeanList getBeanList() {
		return mBeanList;
	}

	public List<HomePageBean> getHomePageBeans() {
		return homePageBeans;
	}

	public List<VideoSummary> getSubscribeListSummaries() {
		return subscribeListSummaries;
	}

	public Column getColumn(int columnId) {
		return columns.get(columnId);
	}

	public void putColumn(Column column) {
		columns.put(column.getColumn_id(), column);
	}

	public String getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getActivity_start_date() {
		return activity_start_date;
	}

	public void setActivity_start_date(String activity_start_date) {
		this.activity_start_date = activity_start_date;
	}

	public String getActivity_end_date() {
		return activity_end_date;
	}

	public void setActivity_end_date(String activity_end_date) {
		this.activity_end_date = activity_end_date;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public Advert getAdvert() {
		return advert;
	}

	public void setAdvert(Advert advert) {
		this.advert = advert;
	}
}
