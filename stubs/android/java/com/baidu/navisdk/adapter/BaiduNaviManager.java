// Stand-in for the Baidu navigation SDK's BaiduNaviManager (a navigation engine). There is no engine and no
// key check: init reports initStart and initSuccess; a route plan, once init has run, hands the caller's nodes
// back to its listener (onJumpToNavigator) when there are at least two, and reports onRoutePlanFailed otherwise.
// Every report is posted on the main thread. Nothing is guided or spoken.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initSuccess();

		void initStart();

		void initFailed();
	}

	public interface RoutePlanListener {
		/** The route is planned through the given nodes, in order; the caller shows it. */
		void onJumpToNavigator(List<BNRoutePlanNode> nodes);

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String nativeLibraryPath;
	private boolean inited;

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void setNativeLibraryPath(String path) {
		nativeLibraryPath = path;
	}

	/** The last argument (a voice player callback) is unused: the stand-in speaks nothing. */
	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
			Object ttsCallback) {
		// onAuthResult and initFailed are never called here, whereas the SDK checks the app's key
		// and reports the outcome through onAuthResult.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, final RoutePlanListener listener) {
		final List<BNRoutePlanNode> route = nodes == null ? null
				: Collections.unmodifiableList(new ArrayList<BNRoutePlanNode>(nodes));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (inited && route != null && route.size() >= 2) {
					listener.onJumpToNavigator(route);
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
	}
}
