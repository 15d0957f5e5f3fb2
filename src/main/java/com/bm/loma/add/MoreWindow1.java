/*
 * Shows only the entries for fromType 2 and 3, through the shared MoreWindow logic with its own
 * layout and close id.
 */
package com.bm.loma.add;

import android.app.Activity;
import android.view.View;

import com.bm.loma.R;

/**
 * 只有车源、专线两项的发布窗口
 */
public class MoreWindow1 extends MoreWindow {

	public MoreWindow1(Activity context) {
		super(context, R.layout.center_music_more_window1, R.id.center_music_window_close1,
				new int[] { R.id.more_window_online1, R.id.more_window_delete1 }, new int[] { 2, 3 });
	}

	/**
	 * Only delegates, so init must still be called first.
	 */
	public void showMoreWindow1(View anchor, int bottomMargin) {
		showMoreWindow(anchor, bottomMargin);
	}
}
