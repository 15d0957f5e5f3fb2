// Stand-in for the JPush push-notification SDK (a push service). It keeps what the app tells it (debug mode,
// initialised, the page now resumed) and sends and receives nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean debugMode;
	private static boolean initialized;
	private static String resumedPage;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
		resumedPage = context.getClass().getName();
	}

	public static void onPause(Context context) {
		if (context.getClass().getName().equals(resumedPage)) {
			resumedPage = null;
		}
	}
}
