/*
 * A GLSurfaceView renderer that can also be told to pause or resume.
 */
package com.pririlix.jazzcat.graphics;

import android.opengl.GLSurfaceView;

public interface GameRenderer extends GLSurfaceView.Renderer {
    void setPaused(final boolean paused);
}
