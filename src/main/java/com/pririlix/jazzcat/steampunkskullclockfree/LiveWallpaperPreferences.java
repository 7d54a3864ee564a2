package com.pririlix.jazzcat.steampunkskullclockfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, kept in the "preferences" file that WallpaperEngine listens to.
 */
public class LiveWallpaperPreferences extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getPreferenceManager().setSharedPreferencesName("preferences");
    addPreferencesFromResource(R.xml.preferences);
  }
}
