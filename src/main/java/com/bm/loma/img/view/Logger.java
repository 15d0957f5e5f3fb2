/*
 * Logging contract of ten methods in five pairs, each taking a tag and a message, one of each pair
 * also a Throwable, all returning an int.
 */
package com.bm.loma.img.view;

public interface Logger {
	int v(String tag, String msg);
	int v(String tag, String msg, Throwable tr);
	int d(String tag, String msg);
	int d(String tag, String msg, Throwable tr);
	int i(String tag, String msg);
	int i(String tag, String msg, Throwable tr);
	int w(String tag, String msg);
	int w(String tag, String msg, Throwable tr);
	int e(String tag, String msg);
	int e(String tag, String msg, Throwable tr);
}
