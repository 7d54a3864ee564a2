/*
 * Loads LiveWallpaperPreferences and checks the five rows that R.xml.preferences gives it, in
 * order, with their defaults. It checks that a tap writes to the "preferences" file the screen is
 * bound to, that the rate and more rows open their market links, and that the wallpaper service's
 * meta-data names this activity as its settings screen.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  private final LiveWallpaperPreferences activity = Robolectric.buildActivity(LiveWallpaperPreferences.class).setup().get();

  /** Taps the row as a user would, through the list the screen shows. */
  private void tap(int row) {
    // The row index serves as both the list position and the id, since every row here is a
    // top-level preference.
    activity.getListView().performItemClick(null, row, row);
  }

  @Test
  public void screenShowsTheSettingsAndSavesToPreferences() throws Exception {
    PreferenceScreen screen = activity.getPreferenceScreen();
    assertEquals(5, screen.getPreferenceCount());
    assertEquals("deadbeat_seconds", screen.getPreference(0).getKey());
    assertTrue(((CheckBoxPreference) screen.getPreference(0)).isChecked());
    assertEquals("show_glasses", screen.getPreference(1).getKey());
    ListPreference fps = (ListPreference) screen.getPreference(2);
    assertEquals("fps_setting", fps.getKey());
    assertEquals(activity.getString(R.string.val_v2_fps_30), fps.getValue());
    assertEquals(7, fps.getEntryValues().length);
    assertTrue(screen.getPreference(3) instanceof RatePreference);
    assertTrue(screen.getPreference(4) instanceof LinkPreference);

    tap(0);
    // The checkbox starts checked, so one tap stores false; the default of true is passed so that
    // a missing value cannot pass the test.
    assertFalse(activity.getSharedPreferences("preferences", 0).getBoolean("deadbeat_seconds", true));

    // WallpaperInfo reads the meta-data of the first service answering the wallpaper action,
    // assumed here to be this app's LiveWallpaperService.
    WallpaperInfo wallpaper = new WallpaperInfo(activity, activity.getPackageManager().queryIntentServices(
        new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
    assertEquals(LiveWallpaperPreferences.class.getName(), wallpaper.getSettingsActivity());
  }

  @Test
  public void rateAndMoreRowsOpenTheirLinks() {
    // Each link row starts an ACTION_VIEW intent whose data is the matching link string resource.
    tap(3);
    Intent rate = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals(activity.getString(R.string.link_market_rate), rate.getDataString());
    tap(4);
    assertEquals(activity.getString(R.string.link_market_more), shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
