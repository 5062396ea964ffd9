/*
 * Turns JSON into the app's bean objects. The home page file is read from disk, and its settings,
 * advert and menu groups are written into the shared BeanList singleton. The list helpers convert
 * JSON arrays that callers already hold into VideoSummary and Recommend lists. readJson is the
 * shared step that reads a whole local file as UTF-8 and parses it as one object.
 */
package com.selrotia.jplayercore.Util;

import com.selrotia.jplayercore.bean.Advert;
import com.selrotia.jplayercore.bean.AdvertData;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.VideoSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {

	private static final String TAG = "JsonParse";

	/** 解析下载好的首页文件，存入 BeanList */
	public static void HomePageGameRecommentionJsonParse(String localPath) {
		BeanList beanList = BeanList.getBeanList();
		// The old groups are cleared before parsing, so a failure below leaves the menu empty or
		// partly filled, never mixed with earlier entries.
		beanList.getHomePageBeans().clear();
		try {
			JSONObject json = readJson(localPath);
			beanList.setBackgroud(json.optString("background"));
			// A missing duration falls back to "0", the same value BeanList starts with.
			beanList.setDuration(json.optString("duration", "0"));
			// Null fallbacks keep absent activity fields null, which ActivityCheck reads as no
			// activity.
			beanList.setActivity_start_date(json.optString("activity_start_date", null));
			beanList.setActivity_end_date(json.optString("activity_end_date", null));
			beanList.setActivity_start_time(json.optString("activity_start_time", null));
			beanList.setActivity_end_time(json.optString("activity_end_time", null));
			JSONObject advert = json.optJSONObject("advert");
			// A file without an advert object clears the previous advert instead of keeping it.
			beanList.setAdvert(advert == null ? null : parseAdvert(advert));
			// groups is required: getJSONArray throws if it is absent, and the catch below only
			// logs.
			JSONArray groups = json.getJSONArray("groups");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.getJSONObject(i);
				HomePageBean bean = new HomePageBean();
				bean.setColumn_name(group.getString("column_name"));
				// optInt yields 0 when add is missing.
				bean.setAdd(group.optInt("add"));
				JSONArray list = group.getJSONArray("list");
				for (int j = 0; j < list.length(); j++) {
					JSONObject column = list.getJSONObject(j);
					bean.getHomePageChildBeans().add(new HomePageChildBean(
							column.getInt("column_id"), column.getString("column_name")));
				}
				beanList.getHomePageBeans().add(bean);
			}
		} catch (Exception e) {
			// Errors are only logged; callers get no signal and see only what reached BeanList
			// before the failure.
			MyLog.log(TAG, "HomePageGameRecommentionJsonParse " + e);
		}
	}

	private static Advert parseAdvert(JSONObject json) throws JSONException {
		// data is required, so an advert without it throws here, and the home page parse stops
		// before any group is read.
		JSONObject data = json.getJSONObject("data");
		return new Advert(json.optInt("isopen"), json.optInt("show_time"), json.optInt("type"),
				json.optString("pause_img", null), new AdvertData(data.optInt("video_type"),
						data.optString("content_id"), data.optString("name"),
						data.optString("app_pkgname"), data.optString("app_url"),
						data.optString("advert_img")));
	}

	/**
	 * Reads the entire file into memory first; a missing file raises IOException and malformed
	 * text raises JSONException.
	 */
	public static JSONObject readJson(String localPath) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(localPath).toPath()),
				StandardCharsets.UTF_8));
	}

	/** 视频列表：[{v_id, name, pic, time}] */
	public static List<VideoSummary> parseVideoList(JSONArray list) throws JSONException {
		List<VideoSummary> videos = new ArrayList<VideoSummary>();
		// A null array yields an empty list instead of failing.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject video = list.getJSONObject(i);
			// v_id is required and throws if absent or not numeric; name and pic default to "" and
			// time to 0.
			videos.add(new VideoSummary(video.getInt("v_id"), video.optString("name"),
					video.optString("pic"), video.optLong("time")));
		}
		return videos;
	}

	/** 推荐位：[{type, v_id, title, pic}] */
	public static List<Recommend> parseRecommends(JSONArray list) throws JSONException {
		List<Recommend> recommends = new ArrayList<Recommend>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject recommend = list.getJSONObject(i);
			// type and v_id are both required, and v_id is kept as a string, unlike VideoSummary's
			// int id.
			recommends.add(new Recommend(recommend.getInt("type"), recommend.getString("v_id"),
					recommend.optString("title"), recommend.optString("pic")));
		}
		return recommends;
	}
}
