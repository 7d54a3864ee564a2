package com.pririlix.jazzcat.graphics;

import android.view.MotionEvent;

/**
 * Touch action values that a Filter is triggered with.
 */
public final class TouchPhase {

    /**
     * The action of a finger lifted, MotionEvent.ACTION_UP.
     */
    public static final int RELEASE = MotionEvent.ACTION_UP;
}
