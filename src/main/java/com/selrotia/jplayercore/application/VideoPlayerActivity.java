/*
 * Plays one video chosen by the VID extra and records it in the play history. getPlayIntent is how
 * other screens start it: it packs the project id, the home page duration and activity window, the
 * advert's pause image and the current ActivityCheck result from BeanList into extras. onCreate
 * adds a VideoView, asks HomePageDownload for the server time with argument 2, and fetches the
 * video info JSON on a background thread. The handler then sets the title, starts playback from
 * the url and saves a history row stamped with the current time.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.Advert;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.db.DatabaseManager;
import com.selrotia.jplayercore.download.DownloadBase;
import com.selrotia.jplayercore.download.HomePageDownload;

import org.json.JSONObject;

import java.util.HashMap;

/** 播放一个视频（VID），并记入播放记录 */
public class VideoPlayerActivity extends Activity {

	/** 服务器时间（秒），由 HomePageDownload.downloadCurrentTime(2) 写入 */
	public static long currentTime;
	private VideoView mVideoView;
	private int mVid;

	/** 与 MainActivity 相同的播放参数 */
	public static Intent getPlayIntent(Context context, int vid) {
		BeanList beanList = BeanList.getBeanList();
		Advert advert = beanList.getAdvert();
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("project_id", Util.projectId);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("VID", vid);
		// BeanList keeps duration as text and it is parsed here; its default "0" gives 0.
		intent.putExtra("Duration", Integer.valueOf(beanList.getDuration()));
		intent.putExtra("startDate", beanList.getActivity_start_date());
		intent.putExtra("endDate", beanList.getActivity_end_date());
		intent.putExtra("startTime", beanList.getActivity_start_time());
		intent.putExtra("endTime", beanList.getActivity_end_time());
		// An empty string is put when there is no advert or no pause image, so this extra is never
		// null.
		intent.putExtra("pause_img", advert != null && advert.getPause_img() != null ? advert.getPause_img() : "");
		// The flag is computed once from Util.currentTime when the intent is built, not while
		// playing.
		intent.putExtra("isActivity", ActivityCheck.checIsActivity());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_payer);
		mVideoView = new VideoView(this);
		((ViewGroup) findViewById(R.id.video_info_layout)).addView(mVideoView, 0);
		// 0 is used when the VID extra is missing.
		mVid = getIntent().getIntExtra("VID", 0);
		new HomePageDownload(handler).downloadCurrentTime(2);
		new Thread() {
			public void run() {
				DownloadBase download = new DownloadBase(handler);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("v_id", String.valueOf(mVid));
				try {
					// The cache name comes from the id, e.g. vid 42 gives "info_42".
					JSONObject json = download.downloadJson(download.urlSplicing_two("api/video/info", map),
							"info_" + mVid);
					handler.sendMessage(handler.obtainMessage(2, json));
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(VideoPlayerActivity.this, getString(R.string.cannot_play), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				JSONObject json = (JSONObject) msg.obj;
				// The history time is the moment playback starts, in milliseconds, which
				// HistoryActivity sorts by and formats.
				VideoSummary video = new VideoSummary(mVid, json.optString("name"), json.optString("pic"),
						System.currentTimeMillis());
				((TextView) findViewById(R.id.video_name_tv)).setText(video.getName());
				mVideoView.setVideoURI(Uri.parse(json.optString("url")));
				mVideoView.start();
				// Saving replaces any earlier row for this v_id, so the video moves to the top of
				// the history.
				DatabaseManager dbm = new DatabaseManager(VideoPlayerActivity.this);
				dbm.saveHistory(video);
				dbm.close();
			}
		}
	};
}
