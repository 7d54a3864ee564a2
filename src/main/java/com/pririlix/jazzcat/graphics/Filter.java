package com.pririlix.jazzcat.graphics;

import android.view.MotionEvent;

/**
 * A 0..1 level that follows a touch: it rises while pressed and falls back to 0 over the duration
 * once released.
 */
public final class Filter {

    private final int duration;

    private boolean pressed;

    private long changedAt;

    /**
     * The level when the last press or release came, which the ramp starts from.
     */
    private float start;

    private float level;

    public Filter(final int durationMs) {
        this.duration = durationMs;
    }

    /**
     * ACTION_DOWN starts the level rising and RELEASE or ACTION_CANCEL starts it falling; other
     * actions leave it.
     */
    public final void trigger(final int action, final long timeMs) {
        if (action == MotionEvent.ACTION_DOWN || action == TouchPhase.RELEASE || action == MotionEvent.ACTION_CANCEL) {
            pressed = action == MotionEvent.ACTION_DOWN;
            start = level;
            changedAt = timeMs;
        }
    }

    /**
     * While pressed the level reaches 1 over the duration when ramp is true, or at once when it is
     * false; once released it falls from where it was to 0 over the duration.
     */
    public final void update(final long timeMs, final boolean ramp) {
        final float t = Math.min(1f, Math.max(0f, (float) (timeMs - changedAt) / duration));
        if (pressed) {
            level = ramp ? start + (1f - start) * t : 1f;
        } else {
            level = start * (1f - t);
        }
    }

    public final float value() {
        return level;
    }
}
