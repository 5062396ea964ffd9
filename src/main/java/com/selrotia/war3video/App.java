/*
 * Application setup that runs before any activity: it records the app's external files directory
 * in Util.storagePath and initialises the image loader.
 */
package com.selrotia.war3video;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selrotia.jplayercore.Util.Util;

/** 程序启动时的一次性设置：缓存目录和图片加载 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Util.storagePath = getExternalFilesDir(null).getPath();
		// The image loader must be initialised before any screen asks it to load an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
