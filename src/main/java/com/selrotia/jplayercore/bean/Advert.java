/*
 * Immutable holder for the home page advert built by JsonParse: open flag, show time, type,
 * optional pause image and its AdvertData content.
 */
package com.selrotia.jplayercore.bean;

/** 首页广告：type 1 视频，2 应用，3 只有图片 */
public class Advert {

	private int isopen;
	private int show_time;
	private int type;
	/**
	 * May be null when the JSON has no pause_img; getPlayIntent then puts an empty string.
	 */
	private String pause_img;
	private AdvertData data;

	public Advert(int isopen, int show_time, int type, String pause_img, AdvertData data) {
		this.isopen = isopen;
		this.show_time = show_time;
		this.type = type;
		this.pause_img = pause_img;
		this.data = data;
	}

	public int getIsopen() {
		return isopen;
	}

	public int getShow_time() {
		return show_time;
	}

	public int getType() {
		return type;
	}

	public String getPause_img() {
		return pause_img;
	}

	public AdvertData getData() {
		return data;
	}
}
