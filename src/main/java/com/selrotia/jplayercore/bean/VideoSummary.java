/*
 * Immutable id, name, picture and time for one video, used both for list entries and for history
 * rows.
 */
package com.selrotia.jplayercore.bean;

public class VideoSummary {

	private int v_id;
	private String name;
	private String pic;
	/** 发布时间，播放记录里是播放时间 */
	private long time;

	public VideoSummary(int v_id, String name, String pic, long time) {
		this.v_id = v_id;
		this.name = name;
		this.pic = pic;
		this.time = time;
	}

	public int getV_id() {
		return v_id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public long getTime() {
		return time;
	}
}
