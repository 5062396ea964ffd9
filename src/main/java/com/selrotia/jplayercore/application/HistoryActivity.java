/*
 * Lists the play history stored by DatabaseManager as tappable rows showing time and name. The
 * list is rebuilt on every resume, so returning from the player shows the latest entry. Tapping a
 * row replays its video through VideoPlayerActivity's play intent, and the clear button empties
 * the table and redraws.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 播放记录：最近播放的在前，点击再次播放，可清空 */
public class HistoryActivity extends Activity {

	private LinearLayout mHistoryLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history);
		mHistoryLayout = (LinearLayout) findViewById(R.id.history_timeline_layout);
		findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseManager dbm = new DatabaseManager(HistoryActivity.this);
				dbm.clearHistory();
				dbm.close();
				// Redrawing right after clearing shows the empty-state view at once.
				showHistory();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up plays recorded while another activity
		// was on top.
		showHistory();
	}

	private void showHistory() {
		DatabaseManager dbm = new DatabaseManager(this);
		List<VideoSummary> videos = dbm.getAllHistory();
		// The whole list is already in memory, so the database is closed before any view is built.
		dbm.close();
		mHistoryLayout.removeAllViews();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// video is final so each row's listener captures its own entry; its time holds
		// milliseconds from the player and is shown to the minute.
		for (final VideoSummary video : videos) {
			View row = LayoutInflater.from(this).inflate(R.layout.item_history_layout_0, mHistoryLayout, false);
			((TextView) row.findViewById(R.id.time)).setText(format.format(new Date(video.getTime())));
			((TextView) row.findViewById(R.id.video_name)).setText(video.getName());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(VideoPlayerActivity.getPlayIntent(HistoryActivity.this, video.getV_id()));
				}
			});
			mHistoryLayout.addView(row);
		}
		// The empty hint is visible only when there are no rows.
		findViewById(R.id.no_videos).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
