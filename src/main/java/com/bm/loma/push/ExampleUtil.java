/*
 * Holds one static blank-string check and keeps no state.
 */
package com.bm.loma.push;

public class ExampleUtil {

	/** null、空串或只有空白时为true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
