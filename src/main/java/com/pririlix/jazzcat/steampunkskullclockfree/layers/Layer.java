/*
 * Contract for scene layers that are reset and updated with the current time and settings.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import com.pririlix.jazzcat.steampunkskullclockfree.Settings;

public interface Layer {
	void reset();
	
	void update(long currentTime, Settings settings);
}
