/*
 * Fills a LinearLayout with one row for each column of every home page group except the first.
 * Each row's checkbox image and text colour follow whether the column is stored in the subscriber
 * table. Callers set the listeners and the list first, then call notifyDataSetChanged, which
 * rebuilds all rows from scratch. The listeners receive the checkbox, whose tag carries the
 * HomePageChildBean it stands for.
 */
package com.selrotia.jplayercore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.db.DatabaseManager;

import java.util.List;

/** 订阅设置：第 0 组之后每个栏目一行，行首是勾选框 */
public class SubscriberAdapter {

	private Context mContext;
	private LinearLayout mLayout;
	private List<HomePageBean> mBeanList;
	private View.OnClickListener mCheckBoxListener;
	private View.OnFocusChangeListener mCheckBoxOnFocus;

	public SubscriberAdapter(Context context, LinearLayout layout) {
		mContext = context;
		mLayout = layout;
	}

	/**
	 * Must be set before notifyDataSetChanged; rows already built keep the listener they were
	 * given.
	 */
	public void setCheckBoxListener(View.OnClickListener listener) {
		mCheckBoxListener = listener;
	}

	public void setCheckBoxOnFoucs(View.OnFocusChangeListener listener) {
		mCheckBoxOnFocus = listener;
	}

	public void setBeanList(List<HomePageBean> beanList) {
		mBeanList = beanList;
	}

	public void notifyDataSetChanged() {
		mLayout.removeAllViews();
		DatabaseManager dbm = new DatabaseManager(mContext);
		// The index starts at 1, so group 0 never gets rows; a null list or a one-group list
		// leaves the layout empty.
		for (int i = 1; mBeanList != null && i < mBeanList.size(); i++) {
			for (HomePageChildBean column : mBeanList.get(i).getHomePageChildBeans()) {
				View row = LayoutInflater.from(mContext).inflate(R.layout.item_subcriber_setting, mLayout, false);
				// 第一行获得焦点时滚动到顶部
				row.setTag(mLayout.getChildCount() == 0);
				ImageButton checkbox = (ImageButton) row.findViewById(R.id.checkbox);
				TextView name = (TextView) row.findViewById(R.id.item_column_name);
				// One query runs per column on a single DatabaseManager, which is closed once
				// after the loop.
				boolean subscribed = dbm.isColumnExistId(column.getColumn_id());
				checkbox.setImageResource(subscribed ? R.drawable.checkbox_seleced : R.drawable.checkbox_unselected);
				name.setTextColor(mContext.getResources().getColor(
						subscribed ? R.color.subscriber_item_text_color : R.color.menu_text_unselected));
				name.setText(column.getColumn_name());
				// The tag lets the shared click listener tell which column a checkbox belongs to.
				checkbox.setTag(column);
				checkbox.setOnClickListener(mCheckBoxListener);
				checkbox.setOnFocusChangeListener(mCheckBoxOnFocus);
				mLayout.addView(row);
			}
		}
		dbm.close();
	}
}
