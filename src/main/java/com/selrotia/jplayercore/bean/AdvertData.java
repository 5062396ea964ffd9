/*
 * Immutable holder for what an advert points to: a content id, a name, an app package and URL, and
 * the advert image. JsonParse fills every field, with "" or 0 for those that are absent.
 */
package com.selrotia.jplayercore.bean;

/** 广告内容：video_type 1 是一个视频，2、3、4 是视频列表 */
public class AdvertData {

	/**
	 * Decides whether content_id names one video or a list.
	 */
	private int video_type;
	private String content_id;
	private String name;
	private String app_pkgname;
	private String app_url;
	private String advert_img;

	public AdvertData(int video_type, String content_id, String name, String app_pkgname,
			String app_url, String advert_img) {
		this.video_type = video_type;
		this.content_id = content_id;
		this.name = name;
		this.app_pkgname = app_pkgname;
		this.app_url = app_url;
		this.advert_img = advert_img;
	}

	public int getVideo_type() {
		return video_type;
	}

	public String getContent_id() {
		return content_id;
	}

	public String getName() {
		return name;
	}

	public String getApp_pkgname() {
		return app_pkgname;
	}

	public String getApp_url() {
		return app_url;
	}

	public String getAdvert_img() {
		return advert_img;
	}
}
