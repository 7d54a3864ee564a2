package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.RecordingGL.Quad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Stream;

/**
 * The wallpaper as the system runs it: a LiveWallpaperService engine on a 1080x1920 surface, read
 * off the GL stand-in's record. Sizes are the sprites' sizes on the sheet times the body's scale.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  /** The watch body's scale: sprite 0 fitted to the width, times 1.02. */
  private static final float S = 1080f / 1371 * 1.02f;
  /**
   * ARGB first pixel of each theme's uploaded sheet; the tests tell the theme by comparing
   * texture().firstPixel.
   */
  private static final int BLUE_MAP = 0xff285adc;
  private static final int RED_MAP = 0xffc82828;
  private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
  /**
   * Set by show; doubleTapChangesTheThemeAndANewEngineStartsWithIt replaces it mid-test.
   */
  private WallpaperEngine engine;

  @After
  public void close() {
    Host.close(engine);
  }

  private void show() throws InterruptedException {
    engine = Host.showEngine(1080, 1920);
    // Early frames may come before the watch, so this waits for the body quad.
    Host.waitFor("the watch drawn", () -> find(1371, 1460) != null);
  }

  /** The quad of a sprite that is that size on the sheet, laid out at the body's scale. */
  private Quad find(float width, float height) {
    // Example: the body's 1371 sheet pixels become 1371 * S, about 1101.6, so the body is wider
    // than the screen.
    return Host.find(engine.screen.lastFrame(), width * S, height * S);
  }

  /** The three flashing shadow parts in the last frame. */
  private Stream<Quad> shadowParts() {
    // 64 sheet pixels at this scale is about 51.4; the 0.1 tolerance absorbs float error.
    return engine.screen.lastFrame().stream().filter(q -> Math.abs(Host.edge(q, 1) - 64 * S) < 0.1f);
  }

  private long darkShadowParts() {
    // Dark means all three colour channels are zero.
    return shadowParts().filter(q -> q.color[0] + q.color[1] + q.color[2] == 0).count();
  }

  @Test
  public void drawsDecorationWatchAndParticlesFromTheThemesSheet() throws Exception {
    show();
    assertEquals(64, engine.screen.texture().width);
    assertEquals(BLUE_MAP, engine.screen.texture().firstPixel);
    assertEquals(engine.screen.texture().id, engine.screen.boundAtDraw());

    List<Quad> frame = engine.screen.lastFrame();
    // Two quads cover the left and right halves of the screen.
    assertTrue(frame.stream().anyMatch(q -> q.minX() == 0 && q.minY() == 0 && q.maxX() == 540 && q.maxY() == 1920));
    assertTrue(frame.stream().anyMatch(q -> q.minX() == 540 && q.minY() == 0 && q.maxX() == 1080 && q.maxY() == 1920));
    Quad body = find(1371, 1460);
    assertEquals(540, (body.minX() + body.maxX()) / 2, 0.5f);
    assertEquals(960, (body.minY() + body.maxY()) / 2, 0.5f);
    Host.waitFor("rising bubbles", () -> engine.screen.lastFrame().stream()
        .anyMatch(q -> Host.edge(q, 1) < 6 && Host.edge(q, 3) > 100 && q.minY() < 1920));
  }

  @Test
  public void settingsReachTheRunningWallpaper() throws Exception {
    show();
    // IEEEremainder against 6 is the distance to the nearest one-second step of 6 degrees, so zero
    // means a ticking hand.
    assertEquals(0, Math.IEEEremainder(Host.angle(find(40, 436)), 6), 0.05);
    prefs.edit().putBoolean("deadbeat_seconds", false).commit();
    Host.waitFor("a sweeping second hand", () -> Math.abs(Math.IEEEremainder(Host.angle(find(40, 436)), 6)) > 0.05);

    prefs.edit().putBoolean("show_glasses", true).commit();
    Host.waitFor("the glasses", () -> find(616 * 1.15f, 146 * 1.15f) != null);

    int start = engine.screen.frames();
    Thread.sleep(1000);
    // At the default rate, a second gives at least 20 frames.
    assertTrue(engine.screen.frames() - start >= 20);
    prefs.edit().putString("fps_setting", RuntimeEnvironment.getApplication().getString(R.string.val_v2_fps_10)).commit();
    // The wait lets the 10 fps setting take hold before counting.
    Thread.sleep(1500);
    start = engine.screen.frames();
    Thread.sleep(1000);
    assertTrue(engine.screen.frames() - start <= 13);
  }

  @Test
  public void dragSpinsTheEyesAndTouchLightsTheGlow() throws Exception {
    show();
    float eye = Host.angle(find(205, 205));
    assertEquals(0, darkShadowParts());
    long t = SystemClock.uptimeMillis();
    engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
    // A full-width drag adds 2 pi to the spin; this eye turns back by a 32nd of it in turns.
    engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 1180, 500, 0));
    // The turn back is 360 * 2pi / 32, about 70.7 degrees; adding it to the change and reducing
    // mod 360 should give nearly zero.
    Host.waitFor("the eye turned", () -> Math.abs(Math.IEEEremainder(Host.angle(find(205, 205)) - eye + 360 * 2 * Math.PI / 32, 360)) < 1);
    Host.waitFor("the reflection grown full", () -> find(95 * 1.4f, 95 * 1.4f) != null);
    // While touched, two of the three shadow parts go dark.
    assertEquals(2, darkShadowParts());

    engine.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1180, 500, 0));
    // After release, a zero-sized quad is drawn and no shadow part stays dark.
    Host.waitFor("the glow gone", () -> find(0, 0) != null && darkShadowParts() == 0);
  }

  @Test
  public void doubleTapChangesTheThemeAndANewEngineStartsWithIt() throws Exception {
    show();
    Host.doubleTap(engine::onTouchEvent);
    Host.waitFor("the red sheet", () -> engine.screen.texture().firstPixel == RED_MAP);
    Host.waitFor("the theme saved", () -> "red".equals(prefs.getString("theme", null)));
    Host.waitFor("red shadow parts", () -> shadowParts().anyMatch(q -> q.color[0] > 0 && q.color[1] == 0 && q.color[2] == 0));

    Host.close(engine);
    // A new engine reads the saved theme, so its first sheet is already red.
    show();
    assertEquals(RED_MAP, engine.screen.texture().firstPixel);
  }

  @Test
  public void scrollingLeavesTheClockAndANewSurfaceReloadsTheSheet() throws Exception {
    show();
    engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 540, 0);
    int frames = engine.screen.frames();
    Host.waitFor("frames after scrolling", () -> engine.screen.frames() > frames + 2);
    // After scrolling, the left decoration still spans 0 to 540, so the offsets do not move the
    // drawing.
    assertTrue(engine.screen.lastFrame().stream().anyMatch(q -> q.minX() == 0 && q.maxX() == 540 && q.maxY() == 1920));

    engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    int last = engine.screen.frames();
    Thread.sleep(200);
    // With the surface destroyed, the render thread has stopped and the frame count stays the
    // same.
    assertEquals(last, engine.screen.frames());

    engine.onSurfaceCreated(engine.getSurfaceHolder());
    engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
    // RecordingGL numbers textures from 1 on the same screen, so the second upload gets id 2.
    Host.waitFor("the sheet uploaded again", () -> engine.screen.texture().id == 2);
    Host.waitFor("the watch drawn again", () -> engine.screen.frames() > last + 2 && find(1371, 1460) != null);
  }
}
