/*
 * A mutable record of a sprite's rectangle, scale and placement modes, and display flags, all held
 * in public fields. The four-argument constructor derives bottom, negativeHeight, currentX and
 * stepX from position and size. bounce() then toggles currentX between two positions a width
 * apart.
 */
package com.pririlix.jazzcat.graphics;

public final class Sprite {
    public int originX;
    public int originY;

    public int width;
    public int height;
    public int bottom;
    public int negativeHeight;

    public int currentX;
    public int stepX;

    public ScaleMode widthMode = ScaleMode.NATIVE;
    public ScaleMode heightMode = ScaleMode.NATIVE;
    public Anchor anchor = Anchor.ANCHOR_CENTER;
    public Anchor pivot = Anchor.ANCHOR_CENTER;
    public Alignment horizontalAlign = Alignment.LEFT;
    public Alignment verticalAlign = Alignment.BOTTOM;
    public boolean hidden = false;
    public boolean mirrored = false;
    public boolean flipped = false;

    public boolean reversed = false;
    public boolean highlighted = false;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float stretchX = 1.0f;
    public float stretchY = 1.0f;

    public Sprite() {
    }

    public Sprite(final int posX, final int posY, final int width, final int height) {
        // Centres both axes, whereas the no-argument constructor keeps the field defaults LEFT and
        // BOTTOM.
        this(posX, posY, width, height, Alignment.CENTER, Alignment.CENTER);
    }

    private Sprite(final int posX, final int posY, final int width, final int height, final Alignment horizontalAlign, final Alignment verticalAlign) {
        this.originX = posX;
        this.originY = posY;
        this.width = width;
        this.height = height;
        // These values are computed only here, so changing originY, originX, width or height later
        // does not update them.
        this.bottom = posY + height;
        this.negativeHeight = -height;
        this.currentX = posX;
        this.stepX = width;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public final void bounce() {
        // For example, with originX 10 and width 20, one bounce gives currentX 30 and stepX −20,
        // and a second returns to 10 and 20.
        currentX += stepX;
        stepX = -stepX;
        reversed = !reversed;
    }
}
