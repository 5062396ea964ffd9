/*
 * Shows a grid of videos for the recommendation named by the intent's type and column_id extras,
 * titled by its title extra. A background thread builds the recommendlist request, fetches the
 * JSON through DownloadBase and parses its list array. It then posts the result to the handler on
 * the main thread, which stores it and refreshes the adapter. Message 1 reports a failure. Clicks
 * index into the stored list, which is set only once the result has arrived.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.adapter.VideoAdapter;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.download.DownloadBase;

import java.util.HashMap;
import java.util.List;

/** 推荐的视频列表（type、column_id），点击播放 */
public class RecommendActivity extends Activity {

	private VideoAdapter mAdapter;
	private List<VideoSummary> mVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_layout);
		((TextView) findViewById(R.id.recommend_title)).setText(getIntent().getStringExtra("title"));
		GridView gridView = (GridView) findViewById(R.id.videos_gv);
		mAdapter = new VideoAdapter(this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is given no recommends, so grid positions match mVideos directly
				// with no offset.
				startActivity(VideoPlayerActivity.getPlayIntent(RecommendActivity.this,
						mVideos.get(position).getV_id()));
			}
		});
		// type is 0 when the extra is absent; type and column id also form the cache name, e.g.
		// type 2 and column 15 give "2_15".
		final String type = String.valueOf(getIntent().getIntExtra("type", 0));
		final String columnId = getIntent().getStringExtra("column_id");
		new Thread() {
			public void run() {
				DownloadBase download = new DownloadBase(handler);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", type);
				map.put("id", columnId);
				try {
					// A response without list parses to an empty grid, not an error; any exception
					// while fetching or parsing becomes message 1.
					List<VideoSummary> videos = JsonParse.parseVideoList(download.downloadJson(
							download.urlSplicing_two("api/video/recommendlist", map), type + "_" + columnId)
							.optJSONArray("list"));
					handler.sendMessage(handler.obtainMessage(2, videos));
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread along with the activity, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(RecommendActivity.this, "download error", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// The list is stored before it goes to the adapter so that click positions can
				// index it.
				mVideos = (List<VideoSummary>) msg.obj;
				mAdapter.setVideoInfoList(mVideos, null);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
