// Stand-in for the Baidu map SDK's MapView (a renderer). A plain view that draws no tiles, only a flat
// placeholder colour; its BaiduMap keeps what the app sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE6EEDD);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing is drawn, so the lifecycle calls have nothing to pause, resume or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
