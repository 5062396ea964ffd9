/*
 * Shows the installed version name and, on request, checks for a newer build through the UpdateApk
 * singleton, whose results come back to the handler as messages. On message 7 with an update
 * available, a local APK that already matches the expected size and version opens the install
 * dialog at once; otherwise the download starts. Message 8, or message 7 without an update, shows
 * the latest-version toast, and DOWNLOAD_APK_OK shows the dialog.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.view.UpdateDialog;

import java.io.File;

/** 设置：当前版本和版本更新 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// If the lookup fails, the label keeps its layout text.
		try {
			((TextView) findViewById(R.id.update_remind_tv)).setText(getString(R.string.current_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.setting_version_update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler passed here is where the check's results arrive; the project id is
				// sent as a string.
				UpdateApk.getUpdateApk(getApplicationContext(), handler).downloadApkInfo(
						String.valueOf(Util.projectId));
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UpdateApk updateApk = UpdateApk.getUpdateApk(getApplicationContext(), null);
			switch (msg.what) {
			case 7:
				if (updateApk.isUpdate()) {
					UpdateApkInfo info = updateApk.getUpdateApkInfo();
					// Both the byte size and the parsed versionName must match, so a partial or
					// different file leads to a new download; the empty string returned for an
					// unreadable file cannot match a non-empty version.
					if (new File(info.getLocal_path()).length() == info.getVersion_size() && ApkUtil
							.getApkVersion(getApplicationContext(), info.getLocal_path()).equals(info.getVersion())) {
						new UpdateDialog(SettingActivity.this).show();
					} else {
						updateApk.startApkDownload();
					}
					break;
				}
				// 没有新版本，与 8 相同
			case 8:
				Toast.makeText(SettingActivity.this, getString(R.string.current_is_last), Toast.LENGTH_SHORT).show();
				break;
			case UpdateApk.DOWNLOAD_APK_OK:
				new UpdateDialog(SettingActivity.this).show();
				break;
			}
		}
	};
}
