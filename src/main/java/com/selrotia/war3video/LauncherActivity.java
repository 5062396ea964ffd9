/*
 * Launcher entry that opens MainActivity for project "3" and then closes itself.
 */
package com.selrotia.war3video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrotia.jplayercore.application.MainActivity;

/** 启动入口：打开本项目的 MainActivity */
public class LauncherActivity extends Activity {

	public static final String PROJECT_ID = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class).putExtra("project_id", PROJECT_ID));
		// Finishing keeps this activity out of the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
}
