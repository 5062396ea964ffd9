/*
 * Sends the app's log messages to Android's debug level under the caller's tag.
 */
package com.selrotia.jplayercore.Util;

import android.util.Log;

public class MyLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
