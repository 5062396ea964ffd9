/*
 * Decides whether the server clock in Util.currentTime falls inside the activity window stored in
 * BeanList, checking the calendar date range and the daily time-of-day range separately, so both
 * must match.
 */
package com.selrotia.jplayercore.Util;

import com.selrotia.jplayercore.bean.BeanList;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityCheck {

	/**
	 * 服务器时间（Util.currentTime）是否在首页的活动日期（yyyy-MM-dd）之内，
	 * 且在每天的活动时间（HH:mm:ss）之内
	 */
	public static boolean checIsActivity() {
		BeanList beanList = BeanList.getBeanList();
		// If any of the four bounds is missing the answer is always false.
		if (beanList.getActivity_start_date() == null || beanList.getActivity_end_date() == null
				|| beanList.getActivity_start_time() == null || beanList.getActivity_end_time() == null) {
			return false;
		}
		// currentTime holds seconds and Date needs milliseconds, e.g. 1700000000 becomes
		// 1700000000000; the long field keeps the product from overflowing.
		Date now = new Date(Util.currentTime * 1000);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String time = new SimpleDateFormat("HH:mm:ss").format(now);
		// Plain string comparison orders correctly because both sides are fixed-width and
		// zero-padded, e.g. "09:05:00" < "18:00:00"; every bound is inclusive.
		return date.compareTo(beanList.getActivity_start_date()) >= 0
				&& date.compareTo(beanList.getActivity_end_date()) <= 0
				&& time.compareTo(beanList.getActivity_start_time()) >= 0
				&& time.compareTo(beanList.getActivity_end_time()) <= 0;
	}
}
