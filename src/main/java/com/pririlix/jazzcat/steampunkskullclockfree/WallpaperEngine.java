/*
 * Connects the GL wallpaper engine base class to a ClockRenderer. The constructor creates the
 * renderer, hands it to the base class, and subscribes to the "preferences" file, so every later
 * change reaches loadPreferences with its key. Surface teardown, touch and offset events are
 * forwarded to the renderer.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Bridge between glwallpaperservice callbacks and clockrenderer.
 */
final class WallpaperEngine extends GLWallpaperService.GLEngine
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  final LiveWallpaperService service;
  private ClockRenderer renderer;

  public WallpaperEngine(LiveWallpaperService service, Context context) {
    service.super();
    this.service = service;

    renderer = new ClockRenderer(context, this);
    setRenderer(renderer);
    setRenderMode(RENDERMODE_CONTINUOUSLY);

    SharedPreferences prefs = service.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    prefs.registerOnSharedPreferenceChangeListener(this);
    // A null key makes loadPreferences read every setting once at startup.
    onSharedPreferenceChanged(prefs, null);
  }

  @Override
  public final void onDestroy() {
    service.getSharedPreferences("preferences", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
    renderer.destroy();
  }

  @Override
  public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    // The offset values are ignored; the renderer is only told to reset its own offsets.
    renderer.resetOffsets();
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    renderer.loadPreferences(prefs, key);
  }

  @Override
  public final void onSurfaceDestroyed(SurfaceHolder holder) {
    // The renderer is destroyed before the base class tears down the surface, the reverse of the
    // order in onDestroy.
    renderer.destroy();
    super.onSurfaceDestroyed(holder);
  }

  @Override
  public final void onTouchEvent(MotionEvent event) {
    // The base class sees the event first, then the renderer.
    super.onTouchEvent(event);
    renderer.onTouch(event);
  }
}
