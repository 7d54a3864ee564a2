/*
 * Draws the decoration that goes with the chosen skull color: vertical strips and horizontal rows
 * of tiles whose offsets follow a looping progress value, plus four pulsing tinted sprites for
 * BLUE, and then sprites 1 and 2 on top for every color. update must run before draw, because it
 * copies the color from settings, recomputes pulse and tint from the elapsed time and the alpha
 * from setAlpha, picks the cycle length from the speed level and derives progress. draw selects
 * sprite 1 first, and its size is the reference that each color's scales and offsets are built on.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import android.view.MotionEvent;

import com.pririlix.jazzcat.graphics.Color;
import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.SpriteSheet;
import com.pririlix.jazzcat.steampunkskullclockfree.Settings;
import com.pririlix.jazzcat.steampunkskullclockfree.SkullColor;

public final class PathDecorRenderer implements Layer, TouchListener {
    private SkullColor color = SkullColor.BLUE;
    /**
     * startTime anchors both the pulse and the progress loops, which both run on the time elapsed
     * since it.
     */
    private long startTime = 0L, currentTime = 0L;
    /**
     * cycleLength is the length of one scroll loop and keeps 2000 until a matching speed level
     * replaces it; period is the length of one pulse.
     */
    private int cycleLength = 2000, period = 6000;
    /**
     * alpha stays 0 until setAlpha is called; update folds it into the tint, and draw uses it as
     * the gray drawing color. phase enters every strip offset as its fraction of a full turn.
     */
    private float alpha = 0f, originX = 0f, phase = 0f, progress = 0f, pulse = 0f;
    private Color tint = new Color(1.0f, 1.0f, 1.0f);

    public PathDecorRenderer(long startTime) {
        this.startTime = startTime;
    }

    @Override
	public void reset() {
	}

	public void setAlpha(float alpha) {
		// The tint picks up the new alpha only on the next update.
		this.alpha = alpha;
	}

	@Override
	public void update(long currentTime, Settings settings) {
		this.currentTime = currentTime;
        color = settings.skullColor;
        // The elapsed time modulo period maps onto 0 to π, so the sine rises and falls once per
        // period and pulse spans 0.1 to 1.0; 1500 into a 6000 period gives sin(π/4) ≈ 0.707 and
        // pulse ≈ 0.736. A clock before startTime gives a negative remainder and a pulse below
        // 0.1.
        pulse = 0.1f + 0.9f * (float) Math.sin((currentTime - startTime) % period * Math.PI / period);
        // When alpha * pulse is 1, green and blue reach exactly 1.0 and red about 0.39; when it is
        // 0, each part falls to its constant term.
        tint.setRgb(alpha * pulse * 0.3137255f + 0.078431375f, alpha * 0.78431374f * pulse + 0.21568628f, alpha * 0.78431374f * pulse + 0.21568628f);
        switch (settings.speedLevel) {
        case FAST:
            cycleLength = 1500;
            break;
        
        case MEDIUM:
            cycleLength = 5000;
            break;
        
        case SLOW:
            cycleLength = 20000;
            break;

        // Any other speed level keeps the previous cycleLength.
        default:
            break;
    	}	
		// progress is the fraction of the current loop, in [0, 1); an elapsed 12500 with
		// cycleLength 5000 gives 2500 / 5000 = 0.5.
		progress = (float)((currentTime - startTime) % cycleLength) / cycleLength;
	}

    @Override
    public void onTouchEvent(MotionEvent event) {
    }    

	public void draw(SpriteSheet viewport, QuadBatch quadBatch, float originX, float originY) {
		boolean landscape;
        
        this.originX = originX;
        // Sprite 1 supplies the reference size: scale is its height over its base height, and w
        // and h keep its dimensions even after later selects change viewport.width and height.
        viewport.select(1, (int)originX, (int)originY);
        float scale = Math.abs((float) viewport.height / viewport.baseHeight), w = viewport.width, h = viewport.height;
        // Each strip first moves its start offset past the screen edge, then lays tiles one after another
        switch (color) {
        case PURPLE: {
            landscape = originX > originY;
            viewport.select(27, (int)originX, (int)originY, landscape ? scale * 1.3f : scale * 0.53f);
            float y, y1;
            // The start is minus progress and minus phase's fraction of a turn, in tile heights;
            // stepping by whole tiles keeps that fraction, and a full loop moves the strip exactly
            // one tile, so the wrap from progress near 1 back to 0 lands on the same grid. With
            // height 100, progress 0.25, viewport.y 0 and originY 1000, y starts at -25 and climbs
            // to 975.
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            float Y = viewport.height * 4, X = - 0.1f * w;
            y1 = y;
            // y1 starts where the strip starts and grows one tile per pass while y steps the other
            // way; the do-while draws at least one tile even when y1 already reaches Y.
            do {
            	viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
            	y -= viewport.height;
            	y1 += viewport.height;
            } while (y1 < Y);
            viewport.select(28, (int)originX, (int)originY, landscape ? scale * 1.3f : scale * 0.53f);
            // The second strip takes plus progress, so it scrolls opposite the first; it is
            // lowered by whole tiles while it sits more than a tile past originY.
            for (y = (progress + phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y > originY + viewport.height; y -= viewport.height) {}
            Y = viewport.height * 6;
            X = 0.1f * w;
            y1 = y;
            do {
            	viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
            	y -= viewport.height;
            	y1 += viewport.height;
            } while (y1 < Y);
            break;
        }

        case RED: {
            viewport.select(30, (int)originX, (int)originY, scale * 1.07f);
            // The row sits at originY minus 0.117 of sprite 1's height, and X spans four tile
            // widths, so exactly four tiles are drawn.
            float x, Y = originY - h * 0.117f, X = viewport.width * 4;
            // The start is lowered by whole widths until it is at most one width below viewport.x;
            // width 50, progress 0.4 and viewport.x 0 step 20, -30, -80, so tiles land at -80,
            // -30, 20 and 70.
            for (x = viewport.x + viewport.width * progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI) * viewport.width; x > viewport.x - viewport.width; x -= viewport.width) {}
            for (float x1 = 0; x1 < X; x1 += viewport.width, x += viewport.width)
            	viewport.draw(quadBatch, x, Y);
            break;
        }

        case GREEN: {
            landscape = originX > originY;
            viewport.select(26, (int)originX, (int)originY, landscape ? scale * 1.3f : scale * 0.5f);
            float y, y1;
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            float Y = viewport.height * 4, X = landscape ? -0.165f * w : -0.16f * w;
            y1 = y;
            do {
            	viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
            	y -= viewport.height;
            	y1 += viewport.height;
            } while (y1 < Y);
            // The second green strip reuses sprite 26 with no new select, placed on the other side
            // of viewport.x through the sign of X.
            for (y = (progress + phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y > originY + viewport.height; y -= viewport.height) {}
            Y = viewport.height * 6;
            X = landscape ? 0.165f * w : 0.16f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            // A row of sprite 31 follows at 0.016 of the reference height: 16 tiles in landscape
            // and 8 in portrait, its start pulled back 7 or 3 widths.
            viewport.select(31, (int)originX, (int)originY, scale * 0.46f);
            float x;
            Y = h * 0.016f;
            X = landscape ? 16 * viewport.width : 8 * viewport.width;
            for (x = viewport.x + viewport.width * progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI) * viewport.width; x > viewport.x - viewport.width * (landscape ? 7 : 3); x -= viewport.width) {}
            for (float x1 = 0; x1 < X; x1 += viewport.width, x += viewport.width)
            	viewport.draw(quadBatch, x, Y);
            break;
        }

        case BLUE: {
            // The pulsing tint colors only the four sprite 24 copies, set at plus and minus 0.4 of
            // originX, first at -0.4 of originY and then at 0.25.
            quadBatch.setColor(tint);
            landscape = originX > originY;
            float H = - 0.4f * originY, W = - 0.4f * originX;
            viewport.select(24, (int)originX, (int)originY, scale * (landscape ? 10 : 8));
            viewport.draw(quadBatch, viewport.x + W, viewport.y + H);
            viewport.draw(quadBatch, viewport.x - W, viewport.y + H);
            H = 0.25f * originY;
            viewport.draw(quadBatch, viewport.x - W, viewport.y + H);
            viewport.draw(quadBatch, viewport.x + W, viewport.y + H);
            // Back to plain gray at alpha so the strips after the glow are not tinted.
            quadBatch.setColorRgb(alpha, alpha, alpha);
            // This scale is fixed, not multiplied by the reference scale.
            viewport.select(13, (int)originX, (int)originY, landscape ? 1.4f : 1.05f);
            float y, y1;
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            float Y = viewport.height * 3, X = landscape ? -0.036f * w : -0.04f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            // Two passes settle the second strip's start: first raise it to at least originY minus
            // a tile, then lower it while it is more than a tile past originY.
            for (y = (progress + phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            for (; viewport.y + y > originY + viewport.height; y -= viewport.height) {}
            Y = viewport.height * 5;
            X = landscape ? 0.036f * w : 0.04f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            break;
        }

        case BROWN: {
            viewport.select(34, (int)originX, (int)originY, scale * 0.42f);
            landscape = originX > originY;
            // The brown row uses sprite 34 at originY minus 0.135 of the reference height; its
            // start drops to at most 6 widths (landscape) or 2 below viewport.x, and the row spans
            // 14 or 6 widths.
            float H = originY - h * 0.135f, X = - viewport.width * (landscape ? 6 : 2), Y = viewport.width * (landscape ? 14 : 6), W;
            for (W = viewport.x + viewport.width * progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI) * viewport.width; W > viewport.x + X; W -= viewport.width) ;
            for (float x1 = 0; x1 < Y; x1 += viewport.width, W += viewport.width)
            	viewport.draw(quadBatch, W, H);
            viewport.select(35, (int)originX, (int)originY, landscape ? scale * 1.65f : scale * 0.58f);
            float y, y1;
            // Unlike the other strips, this start is raised to at least originY itself.
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY; y += viewport.height) {}
            Y = viewport.height * (landscape ? 4 : 6);
            X = landscape ? - 0.675f * w : - 0.67f * w;
            // Because y1 starts at 0 here, the count is fixed: four tiles in landscape, six in
            // portrait.
            y1 = 0;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            viewport.select(36, (int)originX, (int)originY, landscape ? scale * 1.65f : scale * 0.58f);
            // This strip starts at most 2 or 4 tiles before originY, then draws 3 or 4 tiles with
            // y increasing, the reverse of the other strips' stepping.
            for (y = (progress + phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y > originY - viewport.height * (landscape ? 2 : 4); y -= viewport.height) {}
            Y = viewport.height * (landscape ? 3 : 4);
            X = landscape ? 0.675f * w : 0.67f * w;
            y1 = 0;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y += viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            break;
        }

        case GRAY: {
            landscape = originX > originY;
            // Gray draws four strips that alternate sprites 32 and 33: the inner pair at ±0.1 of w
            // shares one scale, and the outer pair at about ±0.85 of w shares the larger one.
            viewport.select(32, (int)originX, (int)originY, scale * (landscape ? 1.15f : 0.53f));
            float y, y1;
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            // The gray limits include originY, so y1 must pass originY plus three tiles before
            // drawing stops.
            float Y = originY + viewport.height * 3, X = - 0.1f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            viewport.select(33, (int)originX, (int)originY, landscape ? scale * 1.26f : scale * 0.85f);
            // This outer strip takes plus progress and scrolls opposite the first strip, though
            // its phase sign and raising loop match the first.
            for (y = (progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            Y = originY + viewport.height * 2;
            X = - (landscape ? 0.85f * w : 0.83f * w);
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            viewport.select(32, (int)originX, (int)originY, scale * (landscape ? 1.26f : 0.85f));
            for (y = (-progress + -phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y < originY - viewport.height; y += viewport.height) {}
            Y = originY + viewport.height * 2;
            X = landscape ? 0.85f * w : 0.83f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            viewport.select(33, (int)originX, (int)originY, scale * (landscape ? 1.15f : 0.53f));
            for (y = (progress + phase % (float)(2 * Math.PI) / (float)(2 * Math.PI)) * viewport.height; viewport.y + y > originY + viewport.height; y -= viewport.height) {}
            Y = originY + viewport.height * 3;
            X = 0.1f * w;
            y1 = y;
            do {
                viewport.draw(quadBatch, viewport.x + X, viewport.y + y);
                y -= viewport.height;
                y1 += viewport.height;
            } while (y1 < Y);
            break;
        }

        // Any other color draws no strips, only the two closing sprites.
        default:
            break;
        }
        
        // The color is reset after every branch, so the closing sprites are gray at alpha.
        quadBatch.setColorRgb(alpha, alpha, alpha);
        viewport.select(1, (int)originX, (int)originY);
        viewport.draw(quadBatch, 0.0f + viewport.x, 0.0f + viewport.y);
        // The second sprite sits one tile width to the right of the first
        float W = 0.0f + viewport.x + viewport.width;
        // W is read before this select because selecting sprite 2 replaces viewport.x and width.
        viewport.select(2, (int)originX, (int)originY);
        viewport.draw(quadBatch, W + 0.0f, 0.0f + viewport.y);
	}
}
