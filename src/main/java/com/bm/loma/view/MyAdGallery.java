/*
 * A Gallery that shows one image per item, loaded from URLs through ImageLoader when the URL list
 * has entries and from resource ids otherwise, with a row of indicator dots. start wires
 * everything up: it fixes count, rebuilds the dots, sets the adapter and listeners, and starts a
 * main-thread timer that advances the selection every switchTime ms and wraps back to the first
 * image. Selection changes repaint the dots, and clicks are forwarded as the item position.
 */
package com.bm.loma.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.loma.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的图片广告：有网络图片时显示它们，没有时显示本地图片，每张图一个圆点
 */
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	private List<String> urls;
	private int[] ids;
	/**
	 * Number of images: the URL list size when that list has entries, otherwise ids.length. Both
	 * the adapter and the dots use it.
	 */
	private int count;
	private int switchTime;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private MyOnItemClickListener myOnItemClickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself after each step, so it keeps running until stopTimer or startTimer removes
	 * it; e.g. with 3 images at position 2, the next position is (2 + 1) % 3 = 0.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection((getSelectedItemPosition() + 1) % count, true);
			handler.postDelayed(this, switchTime);
		}
	};

	public MyAdGallery(Context context) {
		super(context);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param urls 网络图片地址，为空时用本地图片ids
	 * @param switchTime 自动切换的间隔（毫秒）
	 * @param ovalLayout 圆点容器
	 */
	public void start(Context context, List<String> urls, int[] ids, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		this.urls = urls;
		this.ids = ids;
		this.count = urls != null && urls.size() > 0 ? urls.size() : ids.length;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		if (ovalLayout != null) {
			// Old dots are removed so that a repeated start leaves exactly count dots, with the
			// first one focused.
			ovalLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(i == 0 ? focusedId : normalId);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, not dp.
				params.setMargins(5, 0, 5, 0);
				ovalLayout.addView(dot, params);
			}
		}
		setAdapter(new AdImageAdapter());
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		startTimer();
	}

	public void startTimer() {
		// Removing the runnable first keeps repeated calls from queuing two copies of the timer.
		handler.removeCallbacks(next);
		// A single image or a non-positive interval leaves the gallery still.
		if (count > 1 && switchTime > 0) {
			handler.postDelayed(next, switchTime);
		}
	}

	public void stopTimer() {
		handler.removeCallbacks(next);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.myOnItemClickListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (ovalLayout == null) {
			return;
		}
		// Dot i is focused exactly when i is the selected position, which relies on dots and items
		// sharing the same indexes.
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (myOnItemClickListener != null) {
			myOnItemClickListener.onItemClick(position);
		}
	}

	private class AdImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the Gallery supplies one; only new ImageViews get the scale
			// type and layout params.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Makes the same choice between URLs and ids as start, so positions line up with
			// count.
			if (urls != null && urls.size() > 0) {
				ImageLoader.getInstance().displayImage(urls.get(position), imageView, MyApplication.options);
			} else {
				imageView.setImageResource(ids[position]);
			}
			return imageView;
		}
	}

	/** 点击了第curIndex张图 */
	public static interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}
