/*
 * Shows only the entries for fromType 4, 5 and 6, through the shared MoreWindow logic with its own
 * layout and close id.
 */
package com.bm.loma.add;

import android.app.Activity;
import android.view.View;

import com.bm.loma.R;

/**
 * 只有长期货源、长期车源、更多三项的发布窗口
 */
public class MoreWindow2 extends MoreWindow {

	public MoreWindow2(Activity context) {
		super(context, R.layout.center_music_more_window2, R.id.center_music_window_close2,
				new int[] { R.id.more_window_collect2, R.id.more_window_auto2, R.id.more_window_externa2 },
				new int[] { 4, 5, 6 });
	}

	/**
	 * Only delegates, so init must still be called first.
	 */
	public void showMoreWindow2(View anchor, int bottomMargin) {
		showMoreWindow(anchor, bottomMargin);
	}
}
