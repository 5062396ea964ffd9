/*
 * Fetches home-page data and a project background image on worker threads, and reports results
 * through an Android Handler. download() builds the index request from the project and d_c_id
 * values and saves the response to a local path. If the download call does not return 1, it parses
 * that file and posts result code 2; otherwise it posts code 1. sendMessage() delays each post
 * until two seconds after download() began, using mTime, so download() must run first.
 * downloadCurrentTime() stores a server time into one of two static fields and falls back to the
 * device clock.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;
import android.os.Message;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.VideoPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class HomePageDownload extends DownloadBase {

	private static final String TAG = "HomePageDownload";
	private Long mTime;
	/**
	 * Minimum time in milliseconds between the start of download() and delivery of its result
	 * message.
	 */
	private long DELAYE = 2 * 1000;
	private Handler mHandler;
	private String m_projectId;
	private String m_dcid;
	
	public HomePageDownload(Handler handler) {
		super(handler);
		mHandler = handler;
	}
	
	public HomePageDownload(Handler handler,String project_id,String dcid) {
		super(handler);
		mHandler = handler;
		m_projectId = project_id;
		m_dcid = dcid;
	}

	public void download() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				MyLog.log(TAG, "download");
				// Deadline read by sendMessage; it is set before the request, so network time
				// counts toward the two seconds.
				mTime = System.currentTimeMillis() + DELAYE;
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("d_c_id", m_dcid);
				map.put("project_id", m_projectId);
				
				String url = urlSplicing_two("api/video/index1",map);
				
				System.out.println("url==dddd====="+url);
				String localPath = Util.parseJsonUrl(url,
						"home_page_index");

				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				// A return of 1 posts code 1 without parsing; any other value parses the saved
				// file and posts code 2.
				int ret = download(url, localPath);
				if (1 != ret) {
					JsonParse.HomePageGameRecommentionJsonParse(localPath);
					sendMessage(2);
				}else {
					sendMessage(1);
				}
			};
		};
		thread.start();

	}

	/** 根据不同type标志获取服务器时间 */
	public void downloadCurrentTime(final int type){
		Thread thread = new Thread() {
			public void run() {
				
				String url = "http://game-server.example/api/game/GetBase";
				try {
					HttpEntity httpEntity = httpConnect(url);
					if (httpEntity != null) {
						BufferedReader in = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
						String readLine;
						try {
							readLine = in.readLine();
						} finally {
							in.close();
						}
						if (readLine != null) {
							// Only the first "|"-separated field is used, e.g. "12345|7" stores
							// 12345.
							String timeAndId[] = readLine.split("\\|");
							String currentTimeStr = timeAndId[0];
							// Type 2 writes the player activity's field and type 1 writes the Util
							// field; any other type stores nothing.
							if (type == 2) {
								VideoPlayerActivity.currentTime = Long.valueOf(currentTimeStr);
							}else if (type == 1) {
								Util.currentTime = Long.valueOf(currentTimeStr);
							}
							MyLog.log(TAG, "current time: " + currentTimeStr);
						}
					}else {
						if (type == 2) {
							// The fallback is the device clock in whole seconds.
							VideoPlayerActivity.currentTime = System.currentTimeMillis()/1000;
						}else if (type == 1) {
							Util.currentTime = System.currentTimeMillis()/1000;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A time that can't be read or parsed falls back to the device clock too.
					if (type == 2) {
						VideoPlayerActivity.currentTime = System.currentTimeMillis()/1000;
					}else if (type == 1) {
						Util.currentTime = System.currentTimeMillis()/1000;
					}
				}
			}
		};
		thread.start();
	}

	
	@Override
	public void sendMessage(int resultCode) {
		Message message = new Message();
		message.what = resultCode;
		// Example: mTime is T+2000; a result ready at T+500 waits 1500 ms, while one ready at
		// T+3000 gives a negative delay that is clamped to 0.
		long delayTime = mTime - System.currentTimeMillis();
		if (delayTime < 0){
			delayTime = 0L;
		}
		MyLog.log(TAG, "delaye : "+delayTime);
		mHandler.sendMessageDelayed(message, delayTime);
	}
	
	public void loadBackground(final String downloadUrl) {
		if (downloadUrl != null){
			new Thread() {
				public void run() {
					boolean isHaveUrl = false;
					// Each project gets its own directory holding at most one cached background
					// file.
					String storagePath = Util.getStoragePath() + "/background" + Util.projectId;
					File file = new File(storagePath);
					if(!file.exists()) {
						file.mkdirs();
					} else {
						String[] fileArray = file.list();
						// If more than one file is present, all of them are cleared and the image
						// is fetched again.
						if(fileArray.length > 1) {
							deleteFile(file.listFiles()); 
						} else if (fileArray.length == 1) {
							String str = fileArray[0];
							// A single file named like the URL's last path segment, e.g. "b.png"
							// for ".../img/b.png", counts as cached and skips the download.
							if(str.equals(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1))) {
								isHaveUrl = true;
							} else {
								deleteFile(file.listFiles());
							}
						}
					}
					if(!isHaveUrl) {
						// The substring keeps the leading slash, so ".../img/b.png" appends
						// "/b.png" to the directory path.
						storagePath += downloadUrl.substring(downloadUrl.lastIndexOf("/")); //文件名
						MyLog.log(TAG,"localPath  "+storagePath);
						downloadPic(downloadUrl, storagePath);
					}
				};
			}.start();
		}
	}
	
	/**
	 * Deletes plain files recursively; subdirectories are emptied but left in place.
	 */
	private void deleteFile(File files[]) {  
        for (int i = 0; i < files.length; i++) {  
            if (files[i].isFile()) {  
                files[i].delete();  
            } else if (files[i].isDirectory()) {  
                deleteFile(files[i].listFiles());  
            }  
        }  
    }  
}
