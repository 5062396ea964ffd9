/*
 * Grid view for D-pad navigation that consumes the down key while isBottom is set, and can restore
 * a remembered item as the selection when it regains focus.
 */
package com.selrotia.jplayercore.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

/** 视频网格：到底部时不让焦点向下移出；重新获得焦点时可保留原来的选中项 */
public class MyGridView extends GridView {

	/** 选中项在最后一行 */
	public boolean isBottom;
	private View mLastView;
	private boolean mSelectable = true;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLastView(View view) {
		mLastView = view;
	}

	/** false：下一次获得焦点时不重置选中项，仍选中 setLastView 的那一项 */
	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so focus cannot leave the grid downward.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isBottom) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// The superclass handles focus first, so the selection set here replaces whatever
		// selection it chose.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus && !mSelectable && mLastView != null) {
			// The flag is reset so only the next focus gain is affected. If mLastView is no longer
			// a child of the grid, getPositionForView gives INVALID_POSITION.
			mSelectable = true;
			setSelection(getPositionForView(mLastView));
		}
	}
}
