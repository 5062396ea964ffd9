/*
 * Immutable recommendation slot built by JsonParse.parseRecommends and shown ahead of the videos
 * in VideoAdapter.
 */
package com.selrotia.jplayercore.bean;

/** 推荐位：type 为 1 时 v_id 是视频，否则是一个视频列表 */
public class Recommend {

	private int type;
	/**
	 * A string, unlike VideoSummary's int id, since it may name a list.
	 */
	private String v_id;
	private String title;
	private String pic;

	public Recommend(int type, String v_id, String title, String pic) {
		this.type = type;
		this.v_id = v_id;
		this.title = title;
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public String getV_id() {
		return v_id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}
}
