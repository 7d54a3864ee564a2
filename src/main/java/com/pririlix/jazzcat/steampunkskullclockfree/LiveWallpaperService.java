/*
 * Wallpaper service whose onCreateEngine builds a new WallpaperEngine for each call, passing the
 * service and the application context.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.service.wallpaper.WallpaperService;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperService extends GLWallpaperService  {

    @Override
    public WallpaperService.Engine onCreateEngine() {
      return new WallpaperEngine(this, getApplicationContext());
    }
    
    @Override
    public void onDestroy() {
      super.onDestroy();
    }
}
