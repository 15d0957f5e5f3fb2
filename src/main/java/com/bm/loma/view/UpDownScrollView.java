/*
 * A ScrollView that compares each new vertical scroll position with the previous one and reports
 * top, down or up to a single listener.
 */
package com.bm.loma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动方向的ScrollView：内容往下滚时down()，往上滚时up()，回到顶部时top()
 */
public class UpDownScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public UpDownScrollView(Context context) {
		super(context);
	}

	public UpDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// Reaching the top takes priority over direction, so scrolling up to 0 reports top, not
		// up; an unchanged t, as in a horizontal-only change, reports nothing.
		if (t <= 0) {
			onScrollListener.top();
		} else if (t > oldt) {
			onScrollListener.down();
		} else if (t < oldt) {
			onScrollListener.up();
		}
	}

	public interface OnScrollListener {
		void up();

		void down();

		void top();
	}
}
