package com.pririlix.jazzcat.graphics;

/**
 * Placement options; RIGHT_EDGE_TO_CENTER has no use in these classes.
 */
public enum Alignment {

    FILL,
    CENTER,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    RIGHT_EDGE_TO_CENTER
}
