package com.pririlix.jazzcat.graphics;

/**
 * The direction and fill behaviour used by Scroller.draw; NONE draws nothing.
 */
public enum ScrollMode {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    NONE_FILL_RIGHT,
    NONE_FILL_UP,
    NONE,
}
