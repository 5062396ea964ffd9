/*
 * Backs a grid in which recommendation slots come first and plain videos follow. Positions below
 * the recommendation count map into the recommend list, and the rest map into the video list after
 * that count is subtracted. Either list may be null and then counts as empty. Callers set both
 * lists and then call notifyDataSetChanged.
 */
package com.selrotia.jplayercore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.VideoSummary;

import java.util.List;

/** 视频网格：先推荐位，再视频 */
public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoSummary> mVideos;
	private List<Recommend> mRecommends;

	public VideoAdapter(Context context) {
		mContext = context;
	}

	public void setVideoInfoList(List<VideoSummary> videos, List<Recommend> recommends) {
		mVideos = videos;
		mRecommends = recommends;
	}

	private int recommendCount() {
		return mRecommends == null ? 0 : mRecommends.size();
	}

	@Override
	public int getCount() {
		return recommendCount() + (mVideos == null ? 0 : mVideos.size());
	}

	@Override
	public Object getItem(int position) {
		// With 3 recommends and 10 videos, getCount is 13; position 2 is recommends[2] and
		// position 5 is videos[2].
		return position < recommendCount() ? mRecommends.get(position)
				: mVideos.get(position - recommendCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; the name and image are rewritten on every call, so
		// no old content stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_gridview, parent, false);
		}
		String name, pic;
		if (position < recommendCount()) {
			name = mRecommends.get(position).getTitle();
			pic = mRecommends.get(position).getPic();
		} else {
			name = mVideos.get(position - recommendCount()).getName();
			pic = mVideos.get(position - recommendCount()).getPic();
		}
		((TextView) convertView.findViewById(R.id.video_name)).setText(name);
		// The ImageLoader singleton fills the ImageView from the pic address.
		ImageLoader.getInstance().displayImage(pic, (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
