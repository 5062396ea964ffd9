// Plain stand-in for Umeng analytics' configuration (an analytics service, not rebuilt): no channel is set.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

	public static String getChannel(Context context) {
		// The context is ignored, whereas Umeng's version reads the channel from the app's
		// manifest meta-data.
		return "";
	}
}
