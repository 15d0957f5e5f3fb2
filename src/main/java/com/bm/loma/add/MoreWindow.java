/*
 * A full-screen popup that turns a tap on one of its item views into a launch of the publish
 * screen. The matching fromType is passed as an extra. Subclasses pass their own layout, close id
 * and parallel id and fromType arrays through the protected constructor. Callers must call init
 * before showMoreWindow, because the view is inflated only there.
 */
package com.bm.loma.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.loma.R;
import com.bm.loma.activity.MainActivityDownTableMoreWindowSendInforActivity;

/**
 * 底部"发布"弹出的全屏窗口：每一项打开发布页（fromType 1货源 2车源 3专线 4长期货源 5长期车源 6更多），
 * 关闭按钮收起窗口
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private int layout;
	private int closeId;
	private int[] ids;
	private int[] fromTypes;

	public MoreWindow(Activity context) {
		this(context, R.layout.center_music_more_window, R.id.center_music_window_close,
				new int[] { R.id.more_window_local, R.id.more_window_online, R.id.more_window_delete,
						R.id.more_window_collect, R.id.more_window_auto, R.id.more_window_external },
				new int[] { 1, 2, 3, 4, 5, 6 });
	}

	/**
	 * The ids and fromTypes arrays are parallel: ids[i] starts the publish screen with
	 * fromTypes[i], so both arrays need the same length.
	 */
	protected MoreWindow(Activity context, int layout, int closeId, int[] ids, int[] fromTypes) {
		this.mContext = context;
		this.layout = layout;
		this.closeId = closeId;
		this.ids = ids;
		this.fromTypes = fromTypes;
	}

	/**
	 * Every id in ids and closeId must exist in the layout, or findViewById returns null and
	 * setting the listener throws.
	 */
	public void init() {
		View view = LayoutInflater.from(mContext).inflate(layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xF2FFFFFF));
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(closeId).setOnClickListener(this);
	}

	/** 全屏显示，各项离底部bottomMargin像素 */
	public void showMoreWindow(View anchor, int bottomMargin) {
		// The bottom padding lifts the items above the anchor bar while the window still covers
		// the whole screen from the top-left corner.
		getContentView().setPadding(0, 0, 0, bottomMargin);
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The close view is not in ids, so tapping it skips the loop and only dismisses. Any tap
		// closes the window.
		for (int i = 0; i < ids.length; i++) {
			if (v.getId() == ids[i]) {
				Intent intent = new Intent(mContext, MainActivityDownTableMoreWindowSendInforActivity.class);
				intent.putExtra("fromType", fromTypes[i]);
				mContext.startActivity(intent);
			}
		}
		dismiss();
	}
}
