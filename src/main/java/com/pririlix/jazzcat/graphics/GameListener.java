/*
 * Callbacks a game implements: loading a preference by key, touch events, per-frame update and
 * render with the GL10 context, plus create, resize and destroy. update takes rotation and
 * touchCount before gl, while render takes them after it.
 */
package com.pririlix.jazzcat.graphics;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public interface GameListener {

    public void loadPreferences(final SharedPreferences preferences, final String key);

    public void onTouch(final MotionEvent event);

    public void update(final int rotation, final int touchCount, final GL10 gl);

    public void render(final GL10 gl, final int rotation, final int touchCount);

    public void create();

    public void resize(final int width, final int height, final GL10 gl);

    public void destroy();
}
