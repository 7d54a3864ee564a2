/*
 * Renderer for the wallpaper engine that does no drawing of its own. Its constructor attaches one
 * child, ClockRenderer2, built with the context and this renderer.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;

import com.pririlix.jazzcat.graphics.BaseRenderer;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public final class ClockRenderer extends BaseRenderer {

  public ClockRenderer(Context context, GLWallpaperService.GLEngine engine) {
		super(engine);
		addChild(new ClockRenderer2(context, this));
	}
}
