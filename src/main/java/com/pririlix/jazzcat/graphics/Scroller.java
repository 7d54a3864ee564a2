/*
 * Offsets and span are set through chained setters. draw() then turns the elapsed time steps into
 * a looping progress in [0, 1) and, for the chosen mode, lays copies of the tile in a row or
 * column from a shifted start, so the strip appears to move. Each copy is placed relative to the
 * tile's own x and y plus the offset and added to the QuadBatch through tile.draw.
 */
package com.pririlix.jazzcat.graphics;

/**
 * Tiles one SpriteSheet selection across a span, moving it over time according to a ScrollMode.
 */
public final class Scroller {

    private float offsetX;

    private float offsetY;

    /**
     * This is the distance the tiles must cover; setSpan and setExtent both write it.
     */
    private int spanX;

    private int spanY;

    public final Scroller resetOffset() {
        offsetX = 0;
        offsetY = 0;
        return this;
    }

    public final Scroller setOffset(final float offsetX, final float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public final Scroller setSpan(final int width, final int height) {
        this.spanX = width;
        this.spanY = height;

        return this;
    }

    public final void draw(final QuadBatch quadBatch, final SpriteSheet tile, final ScrollMode scrollMode, final int period, final long startedOnTimeSteps, final long time) {
        // The cast applies to the elapsed time, so for 250 elapsed steps with a period of 100, 250
        // % 100 = 50 gives 0.5. A period of 0 makes progress NaN.
        final float progress = (float) (time - startedOnTimeSteps) % period / period;

        switch (scrollMode) {
            case LEFT: {
                // The start is truncated to whole pixels. For example, with a tile width of 64,
                // progress 0.5 and a span of 200, tiles land at −32, 32, 96 and 160.
                float posX = (int) (-progress * tile.width);
                // A negative offset shifts every tile left, so the end is pushed out by the same
                // amount to keep the span covered.
                final float endX = offsetX < 0 ? spanX - offsetX : spanX;
                // tile.width must be positive, or posX never reaches endX.
                while (posX < endX) {
                    tile.draw(quadBatch, tile.x + posX + offsetX, tile.y + offsetY);
                    posX += tile.width;
                }
                break;
            }
            case RIGHT: {
                // The start moves from −width toward 0 as progress grows, so the row slides right.
                float posX = (int) (progress * tile.width) - tile.width;
                final float endX = offsetX < 0 ? spanX - offsetX : spanX;
                while (posX < endX) {
                    tile.draw(quadBatch, tile.x + posX + offsetX, tile.y + offsetY);
                    posX += tile.width;
                }
                break;
            }
            case UP: {
                // posY advances by the absolute height so the loop ends even if tile.height is
                // negative, while drawY moves by the signed height.
                float posY = progress * -tile.height;
                float drawY = posY;
                while (posY < spanY + tile.height) {
                    tile.draw(quadBatch, tile.x + offsetX, tile.y + offsetY + drawY);
                    posY += Math.abs(tile.height);
                    drawY += tile.height;
                }
                break;
            }
            case DOWN: {
                // Uses 1 − progress, so the start runs the opposite way to UP, from −height at
                // progress 0 toward 0.
                float posY = (1.0f - progress) * -tile.height;
                float drawY = posY;
                while (posY < spanY + tile.height) {
                    tile.draw(quadBatch, tile.x + offsetX, tile.y + offsetY + drawY);
                    posY += Math.abs(tile.height);
                    drawY += tile.height;
                }
                break;
            }
            case NONE_FILL_RIGHT: {
                // Uses the same layout as LEFT at progress 0, with no motion.
                float posX = 0f;
                final float spanX = offsetX < 0 ? this.spanX - offsetX : this.spanX;
                while (posX < spanX) {
                    tile.draw(quadBatch, tile.x + posX + offsetX, tile.y + offsetY);
                    posX += tile.width;
                }
                break;
            }
            case NONE_FILL_UP: {
                // tile.height must be positive for this loop to end.
                for (float posY = 0f; posY < spanY + tile.height; posY += tile.height) {
                    tile.draw(quadBatch, tile.x + offsetX, tile.y + posY + offsetY);
                }
                break;
            }
            // NONE and any other mode draw nothing.
            default:
                break;
        }
    }

    /**
     * Writes the same fields as setSpan.
     */
    public final Scroller setExtent(int worldWidth, int worldHeight) {
        this.spanX = worldWidth;
        this.spanY = worldHeight;

        return this;
    }
}
