package com.pririlix.jazzcat.graphics;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game loop behind a GL engine's surface: it hands the surface's callbacks, preference changes,
 * touches and teardown on to its GameListener children. A paused loop skips the children's update,
 * never their render.
 */
public class BaseRenderer implements GameRenderer {

    private final List<GameListener> children = new ArrayList<GameListener>();

    private volatile boolean paused;

    private int width;

    private int height;

    /**
     * The engine is the one whose surface this renderer draws on.
     */
    public BaseRenderer(final GLWallpaperService.GLEngine engine) {
    }

    public final void addChild(final GameListener child) {
        children.add(child);
    }

    /**
     * Readies the loop for the child that calls it, so its updates run.
     */
    public final void setup() {
        paused = false;
    }

    @Override
    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public final void loadPreferences(final SharedPreferences preferences, final String key) {
        for (GameListener child : children) {
            child.loadPreferences(preferences, key);
        }
    }

    public final void onTouch(final MotionEvent event) {
        for (GameListener child : children) {
            child.onTouch(event);
        }
    }

    public final void destroy() {
        for (GameListener child : children) {
            child.destroy();
        }
    }

    /**
     * The clock ignores home-screen scrolling, so the drawing stays where it is.
     */
    public final void resetOffsets() {
    }

    @Override
    public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        for (GameListener child : children) {
            child.create();
        }
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        this.width = width;
        this.height = height;
        for (GameListener child : children) {
            child.resize(width, height, gl);
        }
    }

    @Override
    public final void onDrawFrame(final GL10 gl) {
        for (GameListener child : children) {
            if (!paused) {
                child.update(width, height, gl);
            }
            child.render(gl, width, height);
        }
    }
}
