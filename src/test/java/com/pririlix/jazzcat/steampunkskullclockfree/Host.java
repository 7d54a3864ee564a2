package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.RecordingGL.Quad;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part for the start and the tests: a wallpaper engine on a shown surface, a user's
 * double tap, and reading quads off the GL stand-in's record.
 */
public final class Host {

  static WallpaperEngine showEngine(int width, int height) {
    LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
    WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
    SurfaceHolder holder = engine.getSurfaceHolder();
    engine.onCreate(holder);
    engine.onSurfaceCreated(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    engine.onVisibilityChanged(true);
    return engine;
  }

  static void close(WallpaperEngine engine) {
    engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    engine.onDestroy();
  }

  /** Runs the main looper until the condition holds, for ten seconds at most. */
  public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
    }
    fail("timed out waiting for " + what);
  }

  public static void doubleTap(Consumer<MotionEvent> target) {
    long t = SystemClock.uptimeMillis();
    int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
    for (int k = 0; k < 4; k++) {
      target.accept(MotionEvent.obtain(t + k / 2 * 100, t + k * 50, actions[k], 540, 960, 0));
    }
  }

  /** The length of a quad's edge from its first corner to corner 1 (its width) or 3 (its height). */
  public static float edge(Quad quad, int corner) {
    return (float) Math.hypot(quad.corners[2 * corner] - quad.corners[0], quad.corners[2 * corner + 1] - quad.corners[1]);
  }

  /** The quad's turn in degrees, 0 to 360. */
  public static float angle(Quad quad) {
    double turn = Math.toDegrees(Math.atan2(quad.corners[3] - quad.corners[1], quad.corners[2] - quad.corners[0]));
    return (float) (turn < 0 ? turn + 360 : turn);
  }

  /** The first quad of that laid-out size, turned or not, or null. */
  public static Quad find(List<Quad> frame, float width, float height) {
    for (Quad quad : frame) {
      if (Math.abs(edge(quad, 1) - width) < 0.1f && Math.abs(edge(quad, 3) - height) < 0.1f) {
        return quad;
      }
    }
    return null;
  }
}
