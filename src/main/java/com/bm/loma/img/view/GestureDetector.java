/*
 * Touch handler contract: takes events, reports scaling, forwards gestures to a listener.
 */
package com.bm.loma.img.view;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);
	boolean isScaling();
	void setOnGestureListener(OnGestureListener listener);
}
