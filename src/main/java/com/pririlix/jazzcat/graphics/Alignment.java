package com.pririlix.jazzcat.graphics;

/**
 * Placement options; RIGHT_EDGE_TO_CENTER puts the right edge on the centre line.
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
