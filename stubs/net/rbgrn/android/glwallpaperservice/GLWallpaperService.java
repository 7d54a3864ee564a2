/*
 * Stand-in for the GL wallpaper library's service (outside code that no registry serves), written
 * from this app's calls: the WallpaperService that the app's service extends. Its engines are i.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
}
