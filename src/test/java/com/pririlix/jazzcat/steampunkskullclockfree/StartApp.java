package com.pririlix.jazzcat.steampunkskullclockfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, doing the host's part and no more: the launcher with its
 * dialog, then the wallpaper's engine on a 1080x1920 surface for about two seconds. The README's
 * start command runs it; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    Robolectric.buildActivity(LiveWallpaperActivity.class).setup();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    System.out.println("Launcher dialog: " + shadowOf(dialog).getTitle());
    System.out.println("  buttons: " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
        + ", " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

    WallpaperEngine engine = Host.showEngine(1080, 1920);
    Thread.sleep(2000);
    Host.close(engine);

    RecordingGL.Texture map = engine.screen.texture();
    System.out.println("Wallpaper on 1080x1920: " + engine.screen.frames() + " frames drawn, "
        + engine.screen.lastFrame().size() + " quads in the last frame, map uploaded "
        + map.width + "x" + map.height + String.format(" (first pixel #%08x)", map.firstPixel));
  }
}
