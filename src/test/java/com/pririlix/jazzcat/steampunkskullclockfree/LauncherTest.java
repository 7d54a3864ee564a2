/*
 * Steps through LiveWallpaperActivity's launch dialog. The negative button opens the settings
 * screen for result code 2. The positive button opens the live-wallpaper chooser for result code
 * 1, naming LiveWallpaperService. The activity finishes when the chooser returns RESULT_OK, when
 * the dialog is cancelled, or, after a toast, when no chooser can be started.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
  /**
   * Setup runs onCreate through onResume, so each test starts with the dialog already on screen.
   */
  private final LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();

  private AlertDialog clickInDialog(int button) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(button).performClick();
    // Idling the main looper runs work posted by the click before the caller checks the results.
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  @Test
  public void settingsThenContinueSetsTheWallpaper() {
    AlertDialog dialog = clickInDialog(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
    IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(LiveWallpaperPreferences.class.getName(), settings.intent.getComponent().getClassName());
    assertEquals(2, settings.requestCode);

    shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
    // Once settings returns, the dialog must be showing again, because clickInDialog asserts that
    // before it clicks.
    clickInDialog(DialogInterface.BUTTON_POSITIVE);
    IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
    assertEquals(new ComponentName(activity, LiveWallpaperService.class),
        chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    assertEquals(1, chooser.requestCode);
    // Opening the chooser alone does not finish the activity; only its result does.
    assertFalse(activity.isFinishing());

    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cancelFinishes() {
    ShadowDialog.getLatestDialog().cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withNoChooserContinueToastsAndFinishes() {
    // With activity checking on, Robolectric throws ActivityNotFoundException for an intent that
    // nothing resolves, so the chooser cannot start.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    AlertDialog dialog = clickInDialog(DialogInterface.BUTTON_POSITIVE);
    assertEquals(activity.getString(R.string.no_chooser), ShadowToast.getTextOfLatestToast());
    assertFalse(dialog.isShowing());
    assertTrue(activity.isFinishing());
  }
}
