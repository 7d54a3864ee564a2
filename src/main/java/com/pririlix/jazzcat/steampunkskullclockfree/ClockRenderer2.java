/*
 * Drives a clock wallpaper frame by frame as a GameListener. It builds one SpriteSheet from a
 * themed texture, lets three layers animate and draw into a shared QuadBatch, and throttles the GL
 * thread to the chosen frame rate. Three flags carry the state: needsSetup asks render to rerun
 * resize, ready gates drawing and touch, and texturesReady makes render reload textures instead of
 * drawing. A theme change clears ready, so the next frame rebuilds the sheet through resize and
 * create. Preferences arrive through loadPreferences into the shared Settings object, which every
 * layer reads on update.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.GLU;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pririlix.jazzcat.graphics.GameListener;
import com.pririlix.jazzcat.graphics.GameRenderer;
import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.Scroller;
import com.pririlix.jazzcat.graphics.Sprite;
import com.pririlix.jazzcat.graphics.SpriteSheet;
import com.pririlix.jazzcat.graphics.Alignment;
import com.pririlix.jazzcat.graphics.ScaleMode;
import com.pririlix.jazzcat.graphics.Stopwatch;
import com.pririlix.jazzcat.steampunkskullclockfree.layers.Layer;
import com.pririlix.jazzcat.steampunkskullclockfree.layers.ParticleField;
import com.pririlix.jazzcat.steampunkskullclockfree.layers.PathDecorRenderer;
import com.pririlix.jazzcat.steampunkskullclockfree.layers.TouchListener;
import com.pririlix.jazzcat.steampunkskullclockfree.layers.WatchRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Steampunk skull live wallpaper main rendering class.
 */
public final class ClockRenderer2 implements GameListener {
  /**
   * Indexed by themeIndex, so the order must match the indices applyTheme assigns and
   * SaveThemeTask reads back.
   */
  private static String[] mapTextureNames = { "map_blue.png", "map_red.png", "map_brown.png",
      "map_green.png", "map_blacklight.png", "map_monochrome.png" };
  private SpriteSheet background;
  Context context;
  private long frameEndTime;
  private long frameDuration;
  private long frameStart;
  private GestureDetector gestureDetector;
  private GameRenderer host;
  /**
   * Only ever filled with the background SpriteSheet.
   */
  private ArrayList<SpriteSheet> sheets = new ArrayList<SpriteSheet>();
  private Stopwatch stopwatch;
  private QuadBatch quadBatch;
  private float frameDelta;
  private List<TouchListener> touchHandlers;
  /**
   * Set true before each load pass and cleared by any load failure; render keeps reloading while
   * it is false.
   */
  private boolean texturesReady;
  /**
   * Set by applyTheme so the next render call reruns resize on the GL thread.
   */
  private boolean needsSetup;
  /**
   * Gates drawing in render and touch handling in onTouch; only resize sets it true.
   */
  private boolean ready;
  /**
   * Base time for frameDelta, in ms taken from System.nanoTime, so it measures elapsed time rather
   * than wall-clock time.
   */
  private long lastTimeMs;

  /**
   * Index into mapTextureNames, chosen from settings.skullColor by applyTheme and read by
   * SaveThemeTask on its background thread.
   */
  int themeIndex = 0;
  private Scroller viewport;

  Settings settings;
  private WatchRenderer watch;
  private PathDecorRenderer decor;
  private ParticleField particles;
  /**
   * Updated each frame in the order decor, watch, particles, before any of them draws.
   */
  private List<Layer> animators;
  /**
   * Smoothed sleep of the previous throttled frame, blended into the next one.
   */
  private int sleepMillis;
  /**
   * Planned start of the next frame; zero means no history, so the first throttled frame after
   * resize skips smoothing.
   */
  private long nextFrameDeadline;

  public ClockRenderer2(Context context, GameRenderer host) {
    this.lastTimeMs = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
    this.touchHandlers = new ArrayList<TouchListener>();
    this.texturesReady = false;
    this.quadBatch = new QuadBatch();
    this.needsSetup = false;
    this.viewport = new Scroller();
    this.settings = new Settings();
    this.watch = new WatchRenderer(lastTimeMs);
    this.decor = new PathDecorRenderer(lastTimeMs);
    this.particles = new ParticleField();
    this.animators = new ArrayList<Layer>();
    this.sleepMillis = 0;
    this.nextFrameDeadline = 0L;

    this.context = context;
    this.host = host;
    stopwatch = new Stopwatch("RendererDelegate");
    ((ClockRenderer)host).setup();
    lastTimeMs = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);

    // Only the double tap does anything; these single-gesture callbacks all return false and leave
    // the event unconsumed.
    this.gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
      @Override
      public final boolean onDown(MotionEvent e) {
        return false;
      }

      @Override
      public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }

      @Override
      public final void onLongPress(MotionEvent e) {
      }

      @Override
      public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
      }

      @Override
      public final void onShowPress(MotionEvent e) {
      }

      @Override
      public final boolean onSingleTapUp(MotionEvent e) {
        return false;
      }
    });
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      @Override
      public final boolean onDoubleTap(MotionEvent e) {
        // Cycle order: GREEN, PURPLE, GRAY, BLUE, RED, BROWN, then back to GREEN.
        if (settings.gesturesEnabled) {
          // cycle to the next color theme
          switch (settings.skullColor) {
            case GREEN:
              settings.skullColor = SkullColor.PURPLE;
              break;
            case BLUE:
              settings.skullColor = SkullColor.RED;
              break;
            case RED:
              settings.skullColor = SkullColor.BROWN;
              break;
            case PURPLE:
              settings.skullColor = SkullColor.GRAY;
              break;
            case BROWN:
              settings.skullColor = SkullColor.GREEN;
              break;
            case GRAY:
              settings.skullColor = SkullColor.BLUE;
              break;
          }

          // applyTheme(false) marks the theme changed and drops ready, so the next render call
          // rebuilds the sheet; the task then persists the new themeIndex in the background.
          applyTheme(false);
          new SaveThemeTask(ClockRenderer2.this).execute(new Void[] { null });
        }
        return false;
      }

      @Override
      public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
      }

      @Override
      public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
      }
    });

    // Only the watch and decor layers receive raw touches.
    touchHandlers.add(watch);
    touchHandlers.add(decor);
    animators.add(decor);
    animators.add(watch);
    animators.add(particles);
  }

  /**
   * Called from resize and from render while texturesReady is false. Sheets that are not loaded
   * are reloaded from the context, and loaded ones are refreshed. One failing sheet leaves
   * texturesReady false, so the whole pass runs again on the next frame.
   */
  private synchronized void reloadTextures(GL10 gl) {
    texturesReady = true;
    for (SpriteSheet sheet : sheets) {
      try {
        if (!sheet.isLoaded()) {
          sheet.reload(gl, context);
        } else {
          sheet.refresh();
        }
      } catch (Exception e) {
        texturesReady = false;
      }

    }
  }

  /**
   * Maps the color to a mapTextureNames index; for example, GREEN gives 3, which selects
   * "map_green.png", and PURPLE gives 4, which selects "map_blacklight.png". At startup only the
   * index changes, and the next resize picks up the texture. Otherwise the theme is marked changed
   * and render is told to rerun resize, which discards the old sheet through create.
   */
  private synchronized void applyTheme(boolean isStartup) {
    switch (settings.skullColor) {
      case GREEN:
        themeIndex = 3;
        break;
      case BLUE:
        themeIndex = 0;
        break;
      case RED:
        themeIndex = 1;
        break;
      case PURPLE:
        themeIndex = 4;
        break;
      case BROWN:
        themeIndex = 2;
        break;
      case GRAY:
        themeIndex = 5;
        break;
    }

    if (!isStartup) {
      settings.themeChanged = true;
    }

    if (!isStartup && settings.themeChanged) {
      texturesReady = false;
      ready = false;
      needsSetup = true;
    }
  }

  public static void notifyPrefsSaved() {
  }

  /**
   * Invalidates every sheet. After a theme change it also drops them and clears themeChanged, so
   * resize rebuilds the background from the texture at the current themeIndex. Animators are reset
   * and the quad batch is emptied in every case.
   */
  @Override
  public final synchronized void create() {
    texturesReady = false;
    ready = false;
    for (SpriteSheet sheet : sheets) {
      sheet.invalidate();
    }

    if (settings.themeChanged) {
      sheets.clear();
      background = null;
      settings.themeChanged = false;
    }

    for (Layer animatedLayer : this.animators) {
      animatedLayer.reset();
    }
    quadBatch.clear();
  }

  /**
   * Runs on surface changes, from update, and from render when needsSetup is set. With no sheets
   * it builds the background; otherwise it reloads the existing ones. It always resets the GL
   * state and ends with ready true, even if loading failed; in that case texturesReady stays false
   * and render keeps retrying the reload.
   */
  @Override
  public final synchronized void resize(int width, int height, GL10 gl) {
    ready = false;
    // Clearing the deadline restarts frame pacing, so time spent here is not smoothed into the
    // next sleep.
    nextFrameDeadline = 0L;

    if (settings.themeChanged) {
      create();
      settings.themeChanged = false;
    }

    if (sheets.size() == 0) {
      texturesReady = true;
      background = new SpriteSheet();
      try {
        SpriteSheet target = background;

        // Extra-large screens get a smaller vertical scale on the first sprite: 0.92 instead of
        // 1.02.
        int screenSize = context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Sprites are indexed in the order they are added; render lays out index 0, this one, to
        // derive the particle speed, so it must stay first.
        Sprite inset = new Sprite(21,586,1371,1460);
        inset.heightMode = ScaleMode.MATCH_WIDTH;
        inset.widthMode = ScaleMode.MATCH_HEIGHT;
        inset.scaleX = 1.4f;
        inset.scaleY = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 0.92f : 1.020f;
        target.addSprite(inset);

        inset = new Sprite(1412,796,622,1240);
        inset.heightMode = ScaleMode.FILL_HALF_WIDTH;
        inset.widthMode = ScaleMode.FILL_HALF_WIDTH;
        inset.horizontalAlign = Alignment.RIGHT_EDGE_TO_CENTER;
        target.addSprite(inset);

        inset = new Sprite(1412,796,622,1240);
        inset.heightMode = ScaleMode.FILL_HALF_WIDTH;
        inset.widthMode = ScaleMode.FILL_HALF_WIDTH;
        inset.bounce();
        target.addSprite(inset);

        target.addSprite(new Sprite(172,8,40,436));
        target.addSprite(new Sprite(36,8,46,470));
        target.addSprite(new Sprite(92,9,72,358));
        target.addSprite(new Sprite(1708,9,281,281));
        target.addSprite(new Sprite(1476,9,205,205));
        target.addSprite(new Sprite(1307,9,146,146));
        target.addSprite(new Sprite(1158,9,124,124));
        target.addSprite(new Sprite(346,6,148,148));
        target.addSprite(new Sprite(510,5,198,198));
        target.addSprite(new Sprite(824,6,306,306));

        inset = new Sprite(725,6,35,160);
        inset.verticalAlign = Alignment.BOTTOM;
        target.addSprite(inset);

        target.addSprite(new Sprite(1710,310,282,282));
        target.addSprite(new Sprite(1156,322,95,95));

        inset = new Sprite(2040,8,5,700);
        inset.heightMode = ScaleMode.MATCH_HEIGHT;
        inset.widthMode = ScaleMode.MATCH_HEIGHT;
        inset.horizontalAlign = Alignment.LEFT;
        inset.verticalAlign = Alignment.BOTTOM;
        inset.scaleX = inset.scaleY = 1.1f;
        target.addSprite(inset);

        inset = new Sprite(2040,518,5,512);
        inset.heightMode = ScaleMode.MATCH_HEIGHT;
        inset.widthMode = ScaleMode.MATCH_HEIGHT;
        inset.horizontalAlign = Alignment.LEFT;
        inset.verticalAlign = Alignment.BOTTOM;
        inset.scaleX = inset.scaleY = 1.4f;
        target.addSprite(inset);

        target.addSprite(new Sprite(2007,8, 32, 54));
        target.addSprite(new Sprite(2007,62, 27, 43));
        target.addSprite(new Sprite(2007,107, 27, 33));
        target.addSprite(new Sprite(2007,139, 27, 36));
        target.addSprite(new Sprite(2007,175, 27, 24));
        target.addSprite(new Sprite(2007,199, 27, 31));

        target.addSprite(new Sprite(323,7,16,16));
        target.addSprite(new Sprite(273,253,329,329));
        inset = new Sprite(667,214,151,134);
        inset.verticalAlign = Alignment.BOTTOM;
        target.addSprite(inset);

        inset = new Sprite(1439,258,142,180);
        inset.verticalAlign = Alignment.BOTTOM;
        target.addSprite(inset);

        inset = new Sprite(1439,258,142,180);
        inset.verticalAlign = Alignment.BOTTOM;
        inset.bounce();
        target.addSprite(inset);

        target.addSprite(new Sprite(1411,610,616,146));
        target.addSprite(new Sprite(1165,169,128,43));
        target.addSprite(new Sprite(672,370,229,127));

        inset = new Sprite(1522,257,60,142);
        inset.verticalAlign = Alignment.BOTTOM;
        target.addSprite(inset);

        inset = new Sprite(1522,257,60,142);
        inset.verticalAlign = Alignment.BOTTOM;
        inset.bounce();
        target.addSprite(inset);

        target.addSprite(new Sprite(1397,257,186,291));
        target.addSprite(new Sprite(629,258,176,268));
        inset = new Sprite(629,258,176,268);
        inset.bounce();
        target.addSprite(inset);

        // The texture is loaded only after every sprite is registered.
        target.load(gl, context, mapTextureNames[themeIndex]);
      } catch (Exception e) {
        texturesReady = false;
        e.printStackTrace();
      }
      // Added even when loading threw, so sheets is no longer empty and later calls take the
      // reload branch.
      sheets.add(background);
    } else {
      quadBatch.clear();
      reloadTextures(gl);
    }

    // Viewport and projection are reset on every call, because width and height may have changed.
    gl.glViewport(0, 0, width, height);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glShadeModel(GL10.GL_FLAT);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glDisable(GL10.GL_DITHER);
    gl.glDisable(GL10.GL_LIGHTING);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    // Bottom set to height and top set to 0 gives one unit per pixel, with y growing downward from
    // the top-left corner.
    GLU.gluOrtho2D(gl, 0.0F, width, height, 0.0F);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    needsSetup = false;
    ready = true;
  }

  @Override
  public final void loadPreferences(SharedPreferences prefs, String modifiedPrefKey) {
    Resources resources = context.getResources();
    settings.largeScreen = (Configuration.SCREENLAYOUT_SIZE_MASK & resources.getConfiguration().screenLayout) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

    if (modifiedPrefKey == null || "deadbeat_seconds".equals(modifiedPrefKey)) {
      settings.deadbeatSeconds = prefs.getBoolean("deadbeat_seconds",
          settings.deadbeatSeconds);
    }

    if (modifiedPrefKey == null || "show_glasses".equals(modifiedPrefKey)) {
      settings.showGlasses = prefs.getBoolean("show_glasses",
          settings.showGlasses);
    }

    if (modifiedPrefKey == null || "fps_setting".equals(modifiedPrefKey)) {
      // An unrecognized fps string leaves settings.fps unchanged, but frameIntervalMs is still
      // recomputed from it.
      String fps = prefs.getString("fps_setting", resources.getString(
          R.string.val_v2_fps_30));

      if (resources.getString(R.string.val_v2_fps_maxed).equals(fps)) {
        settings.fps = 60;
      } else if (resources.getString(R.string.val_v2_fps_45).equals(fps)) {
        settings.fps = 45;
      } else if (resources.getString(R.string.val_v2_fps_30).equals(fps)) {
        settings.fps = 30;
      } else if (resources.getString(R.string.val_v2_fps_24).equals(fps)) {
        settings.fps = 24;
      } else if (resources.getString(R.string.val_v2_fps_20).equals(fps)) {
        settings.fps = 20;
      } else if (resources.getString(R.string.val_v2_fps_15).equals(fps)) {
        settings.fps = 15;
      } else if (resources.getString(R.string.val_v2_fps_10).equals(fps)) {
        settings.fps = 10;
      }

      // Truncated to whole ms: 30 fps gives 33, 45 gives 22, 24 gives 41.
      settings.frameIntervalMs = (long) (1000.0F / settings.fps);
    }

    // The theme that SaveThemeTask saved after a double tap.
    if (modifiedPrefKey == null || "theme".equals(modifiedPrefKey)) {
      String theme = prefs.getString("theme", resources.getString(
          R.string.val_theme_blue));

      if (resources.getString(R.string.val_theme_blue).equals(theme)) {
        settings.skullColor = SkullColor.BLUE;
      } else if (resources.getString(R.string.val_theme_red).equals(theme)) {
        settings.skullColor = SkullColor.RED;
      } else if (resources.getString(R.string.val_theme_brown).equals(theme)) {
        settings.skullColor = SkullColor.BROWN;
      } else if (resources.getString(R.string.val_theme_green).equals(theme)) {
        settings.skullColor = SkullColor.GREEN;
      } else if (resources.getString(R.string.val_theme_purple).equals(theme)) {
        settings.skullColor = SkullColor.PURPLE;
      } else if (resources.getString(R.string.val_theme_gray).equals(theme)) {
        settings.skullColor = SkullColor.GRAY;
      }
    }

    // Startup mode updates only themeIndex and forces no rebuild.
    applyTheme(true);
    host.setPaused(this.settings.interactive);
  }

  @Override
  public final void onTouch(MotionEvent event) {
    // Touches are ignored until resize has finished and while interactive is off; each touch
    // handler sees the event before the gesture detector does.
    if (ready && settings.interactive) {
      if (!touchHandlers.isEmpty()) {
        for (Iterator<TouchListener> iterator = touchHandlers.iterator(); iterator
            .hasNext();) {
          TouchListener listener = iterator.next();
          listener.onTouchEvent(event);
        }
      }

      if (settings.gesturesEnabled) {
        gestureDetector.onTouchEvent(event);
      }
    }
  }

  @Override
  public final void render(GL10 gl, int width, int height) {
    if (!ready) {
      if (needsSetup) {
        synchronized (this) {
          resize(width, height, gl);
          needsSetup = false;
        }
      }
    }

    else if (!texturesReady) {
      reloadTextures(gl);
    } else {
      frameStart = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
          TimeUnit.NANOSECONDS);
      frameDelta = frameStart - lastTimeMs;
      // If the clock reads earlier than lastTimeMs, lastTimeMs is rebased and the delta is clamped
      // to zero.
      if (frameDelta < 0.0F) {
        lastTimeMs = frameStart;
        frameDelta = 0.0F;
      }
      viewport.resetOffset().setSpan(width, height);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      background.begin(gl);
      quadBatch.reset();
      quadBatch.setColorRgb(1.0F, 1.0F, 1.0F);

      // All layers update against the same frameStart before any of them draws, so they share one
      // time.
      for (Layer animatedLayer : animators) {
        animatedLayer.update(frameStart, settings);
      }

      // glow stays 1 unless smooth sweep and animation are both on; otherwise it follows the
      // particles' intensity and feeds the decor's alpha, the watch's scale and the particle tint.
      float glow = 1.0F;
      if (settings.smoothSweep && settings.animated) {
        glow = particles.getIntensity();
      }
      quadBatch.setColorRgb(1.0F, 1.0F, 1.0F);
      decor.setAlpha(glow);
      decor.draw(background, quadBatch, width, height);

      quadBatch.setColorRgb(1.0F, 1.0F, 1.0F);
      watch.setScale(glow);
      watch.draw(background, quadBatch, width, height);

      if (settings.animated) {
        background.select(0, width, height);
        // Ratio of sprite 0's laid-out width to its source width; for example, a sprite laid out
        // at twice its source width gives 2.
        float speed = Math.abs(background.width / background.baseWidth);
        quadBatch.setColorRgb(glow, glow, glow);
        particles.draw(background, quadBatch, width, height, speed);
      }

      // The quads queued by all three layers go to GL in one draw before the sheet is ended.
      quadBatch.draw(gl);
      SpriteSheet.end(gl);

      // throttle to the configured frame rate, smoothing the sleep time
      if (settings.fps != 60) {
        frameEndTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
            TimeUnit.NANOSECONDS);
        frameDuration = frameEndTime - frameStart;
        if (frameDuration < settings.frameIntervalMs) {
          try {
            // Example: a 33 ms interval and a 10 ms frame leave 23; a frame that started 5 ms
            // after its deadline cuts this to 18, and with a previous sleep of 20 the blend
            // 0.92*20 + 0.08*18 = 19.84 truncates to 19.
            int shouldSleep = (int) (settings.frameIntervalMs - frameDuration);
            if (nextFrameDeadline > 0L) {
              shouldSleep -= frameStart - nextFrameDeadline;
              shouldSleep = (int) (0.92f * sleepMillis + shouldSleep * 0.08f);
            }
            sleepMillis = shouldSleep;
            if (sleepMillis > 0) {
              Thread.sleep(sleepMillis);
            }
          } catch (InterruptedException e) {
          }
        } else {
          // An overlong frame resets the history to zero, so the next sleep is only 8% of its
          // computed value.
          sleepMillis = 0;
        }

        // Set after every throttled frame, long or short, so the next frame measures its lateness
        // against it.
        nextFrameDeadline = frameStart + settings.frameIntervalMs;
      }
    }
  }

  @Override
  public final void destroy() {
  }

  @Override
  public final synchronized void update(int width, int height, GL10 gl) {
    resize(width, height, gl);
  }
}
