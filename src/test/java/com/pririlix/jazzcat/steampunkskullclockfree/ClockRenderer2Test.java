/*
 * Drives ClockRenderer2 the way its host does. change commits a preference string and then calls
 * loadPreferences with that key, as a change listener would. The double-tap test resizes first,
 * then pairs each tap with a render, so that the uploaded map can be checked for each colour.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockRenderer2Test {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = context.getSharedPreferences("preferences", 0);
  private final ClockRenderer2 clock = new ClockRenderer2(context, new ClockRenderer(context, null));

  private void change(String key, int value) {
    // The commit comes before loadPreferences, so the read sees the new value.
    prefs.edit().putString(key, context.getString(value)).commit();
    clock.loadPreferences(prefs, key);
  }

  @Test
  public void preferencesMapToFrameRateIntervalAndTheme() {
    int[] values = { R.string.val_v2_fps_maxed, R.string.val_v2_fps_45, R.string.val_v2_fps_30,
        R.string.val_v2_fps_24, R.string.val_v2_fps_20, R.string.val_v2_fps_15, R.string.val_v2_fps_10 };
    int[] fps = { 60, 45, 30, 24, 20, 15, 10 };
    long[] intervals = { 16, 22, 33, 41, 50, 66, 100 };
    for (int k = 0; k < values.length; k++) {
      change("fps_setting", values[k]);
      assertEquals(fps[k], clock.settings.fps);
      assertEquals(intervals[k], clock.settings.frameIntervalMs);
    }
    // The loop has just left fps at 10, so the assertion shows only that an unlisted value such as
    // "7" does not move it elsewhere.
    prefs.edit().putString("fps_setting", "7").commit();
    clock.loadPreferences(prefs, "fps_setting");
    assertEquals(10, clock.settings.fps);
    prefs.edit().putString("fps_setting", context.getString(R.string.val_v2_fps_45)).commit();
    // The stored value is now the 45 fps one, but the call names a different key, so fps stays at
    // 10.
    clock.loadPreferences(prefs, "show_glasses");
    assertEquals(10, clock.settings.fps);

    int[] themes = { R.string.val_theme_red, R.string.val_theme_brown, R.string.val_theme_green,
        R.string.val_theme_purple, R.string.val_theme_gray, R.string.val_theme_blue };
    SkullColor[] colors = { SkullColor.RED, SkullColor.BROWN, SkullColor.GREEN, SkullColor.PURPLE, SkullColor.GRAY, SkullColor.BLUE };
    for (int k = 0; k < themes.length; k++) {
      change("theme", themes[k]);
      assertEquals(colors[k], clock.settings.skullColor);
    }
  }

  @Test
  public void doubleTapsCycleTheColoursAndTheirMaps() {
    RecordingGL screen = new RecordingGL();
    // The clock needs a surface size before its first render.
    clock.resize(1080, 1920, screen.gl());
    SkullColor[] order = { SkullColor.RED, SkullColor.BROWN, SkullColor.GREEN, SkullColor.PURPLE, SkullColor.GRAY, SkullColor.BLUE };
    int[] maps = { 0xffc82828, 0xff825028, 0xff28aa3c, 0xff8232b4, 0xff808080, 0xff285adc };
    for (int k = 0; k < order.length; k++) {
      Host.doubleTap(clock::onTouch);
      assertEquals(order[k], clock.settings.skullColor);
      clock.render(screen.gl(), 1080, 1920);
      // The first pixel of the texture uploaded by this render must change along with the colour.
      assertEquals(maps[k], screen.texture().firstPixel);
    }
  }
}
