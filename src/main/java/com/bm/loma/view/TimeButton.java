/*
 * The button registers itself as its own click handler and sets aside any listener given from
 * outside. Each click therefore runs that listener first and then starts the countdown if length
 * is still above 0. A main-thread Runnable then drives the display once a second until stop
 * restores the button.
 */
package com.bm.loma.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bm.loma.MyApplication;

import java.util.HashMap;

/**
 * 获取短信验证码的倒计时按钮：点击时先执行页面的监听（由它设定时长，号码不对时为0），
 * 时长大于0则按钮不可用并每秒显示"N秒重新获取"，结束后恢复原文字。
 * 页面销毁时剩余时间存入MyApplication.map，重建后接着倒计时。
 */
public class TimeButton extends Button implements View.OnClickListener {

	private static final String TIME = "time";
	private static final String CTIME = "ctime";

	private long length = 60 * 1000;
	private long time;
	private String textAfter = "秒重新获取";
	private String textBefore = "发送验证码";
	private OnClickListener mOnclickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			time -= 1000;
			if (time <= 0) {
				stop();
			} else {
				// Rounds up to whole seconds: 42300 ms left shows 43, and after one tick 41300
				// shows 42.
				setText((time + 999) / 1000 + textAfter);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
		super.setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Keeps outside listeners in mOnclickListener so they cannot replace the button's own
		// handler.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			this.mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		// Checked after the page's listener has run, so a listener that sets length to 0 prevents
		// the countdown for this click.
		if (length > 0) {
			start(length);
		}
	}

	private void start(long millis) {
		time = millis;
		setEnabled(false);
		setText((time + 999) / 1000 + textAfter);
		// Removing any pending tick first keeps a restart from running two ticks per second.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	private void stop() {
		handler.removeCallbacks(tick);
		time = 0;
		setEnabled(true);
		setText(textBefore);
	}

	/** 页面销毁：停止计时，剩余时间存起来 */
	public void onDestroy() {
		if (MyApplication.map == null) {
			MyApplication.map = new HashMap<String, Long>();
		}
		MyApplication.map.put(TIME, time);
		// The stored clock time lets onCreate subtract the time that passed while the page was
		// gone.
		MyApplication.map.put(CTIME, System.currentTimeMillis());
		handler.removeCallbacks(tick);
	}

	/** 页面创建：上次的倒计时还没结束就接着走 */
	public void onCreate(Bundle bundle) {
		if (MyApplication.map == null || !MyApplication.map.containsKey(TIME)) {
			return;
		}
		// Both keys are removed, so a saved countdown resumes at most once; e.g. 30000 ms saved
		// and 12000 ms elapsed resume at 18000 ms.
		long left = MyApplication.map.remove(TIME)
				- (System.currentTimeMillis() - MyApplication.map.remove(CTIME));
		if (left > 0) {
			start(left);
		}
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefor(String textBefore) {
		this.textBefore = textBefore;
		// The new text is shown right away only when no countdown is running; otherwise stop shows
		// it later.
		if (time <= 0) {
			setText(textBefore);
		}
		return this;
	}

	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}
}
