// Stand-in for the Baidu map SDK's initializer (a renderer's engine start). The stand-in map draws nothing,
// so initializing only notes that it happened.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
