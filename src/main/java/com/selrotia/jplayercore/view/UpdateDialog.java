/*
 * Dialog that offers to install the downloaded update. Its version text and file path come from
 * the UpdateApk singleton's info. "Update now" opens the package installer, and cancelling lets
 * MainActivity go on loading its home data.
 */
package com.selrotia.jplayercore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.download.UpdateApk;

import java.io.File;

/** 提示安装已下载的新版本 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private UpdateApkInfo mInfo;

	public UpdateDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		// Passing null keeps the singleton's current handler. The info must already be downloaded,
		// since onCreate dereferences it.
		mInfo = UpdateApk.getUpdateApk(activity.getApplicationContext(), null).getUpdateApkInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		((TextView) findViewById(R.id.update_dialog_content)).setText(mInfo.getVersion());
		findViewById(R.id.update_now).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before either action starts.
		dismiss();
		if (v.getId() == R.id.update_now) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The installer is opened with a file URI for the package saved by
			// UpdateApk.startApkDownload.
			intent.setDataAndType(Uri.fromFile(new File(mInfo.getLocal_path())),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intent);
		} else if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).loadMainInfo();
		}
	}
}
