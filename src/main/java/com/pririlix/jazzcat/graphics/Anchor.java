/*
 * Lists seven anchor points: top and bottom at left, middle and right, plus centre.
 */
package com.pririlix.jazzcat.graphics;

public enum Anchor {

    ANCHOR_TOP_MIDDLE,
    ANCHOR_TOP_LEFT,
    ANCHOR_TOP_RIGHT,
    ANCHOR_BOTTOM_MIDDLE,
    ANCHOR_BOTTOM_LEFT,
    ANCHOR_BOTTOM_RIGHT,
    ANCHOR_CENTER,
}
