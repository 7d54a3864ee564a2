/*
 * Persists the current theme in the background. doInBackground maps renderer.themeIndex to its
 * theme string resource and commits it under "theme" in the "preferences" file. WallpaperEngine
 * listens to that same file, so a changed value reaches loadPreferences through its listener.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

final class SaveThemeTask extends AsyncTask<Void, Integer, Void> {
  final ClockRenderer2 renderer;

  SaveThemeTask(ClockRenderer2 renderer) {
    this.renderer = renderer;
  }

  @Override
  protected final Void doInBackground(Void... params) {
    SharedPreferences prefs = renderer.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    // The cases follow applyTheme's indices; an index outside 0 to 5 writes nothing, yet commit
    // still runs.
    switch (renderer.themeIndex) {
      case 0:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_blue));
        break;
      case 1:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_red));
        break;
      case 2:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_brown));
        break;
      case 3:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_green));
        break;
      case 4:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_purple));
        break;
      case 5:
        editor.putString("theme", renderer.context.getResources().getString(R.string.val_theme_gray));
        break;
      default:
        break;
    }

    // commit writes synchronously, which blocks only this task's worker thread.
    editor.commit();
    ClockRenderer2.notifyPrefsSaved();
    return null;
  }
}
