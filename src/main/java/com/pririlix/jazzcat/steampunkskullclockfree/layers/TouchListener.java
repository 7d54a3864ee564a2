/*
 * Callback contract for objects that receive raw Android touch events.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import android.view.MotionEvent;

public interface TouchListener {
	void onTouchEvent(MotionEvent event);
}
