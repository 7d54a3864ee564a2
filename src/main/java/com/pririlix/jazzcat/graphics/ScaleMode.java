package com.pririlix.jazzcat.graphics;

/**
 * How a sprite dimension is scaled against the screen.
 */
public enum ScaleMode {
    MATCH_HEIGHT,
    MATCH_WIDTH,
    FILL,
    NATIVE,
    MATCH_HALF_WIDTH,
    MATCH_HALF_WIDTH_ROTATED,
    FILL_ROTATED,
    FILL_HALF_WIDTH
}
