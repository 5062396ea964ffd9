/*
 * Forwards the system's package add and remove broadcasts as one app-local broadcast that carries
 * the package name and the kind of change.
 */
package com.selrotia.jplayercore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 把系统的应用安装、卸载广播转成 MainActivity 监听的 APPSTATECHANGED 广播 */
public class AppStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent state = new Intent("APPSTATECHANGED");
		// For data "package:com.x", getSchemeSpecificPart gives "com.x".
		state.putExtra("PKGNAME", intent.getData().getSchemeSpecificPart());
		state.putExtra("APPSTATECHANGED",
				Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? "APP_ADD" : "APP_REMOVE");
		context.sendBroadcast(state);
	}
}
