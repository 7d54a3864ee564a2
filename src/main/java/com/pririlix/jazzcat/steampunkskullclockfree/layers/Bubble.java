/*
 * Models one rising bubble for ParticleField, with a random lifespan, start and end horizontal
 * fractions and a draw flag, all rolled from the shared ParticleField random source. advance must
 * run before draw: it either refreshes progress or, once the lifespan has passed, rerolls
 * everything. draw places the bubble between its two fractions by progress and passes the timing
 * on to the shared Scroller.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.Scroller;
import com.pririlix.jazzcat.graphics.ScrollMode;
import com.pririlix.jazzcat.graphics.SpriteSheet;

final class Bubble
{
    final ParticleField owner;
    private int sprite, lifespan;
    private float startRatio, endRatio, progress;
    boolean mirrored;
    private long currentTime, expiry;

    public Bubble(ParticleField owner)
    {
        this.owner = owner;
        currentTime = 0;
        expiry = 0;
        progress = 0f;
        // Here expiry equals lifespan, so the first advance with a clock later than that respawns
        // at once.
        respawn(0);
    }

    private void respawn(long currentTime)
    {
        // nextInt(1) always returns 0, so sprite is always 16.
        sprite = ParticleField.random.nextInt(1) + 16;
        lifespan = ParticleField.random.nextInt(3500) + 400;
        expiry = lifespan + currentTime;
        startRatio = ParticleField.random.nextFloat();
        endRatio = ParticleField.random.nextFloat();
        mirrored = ParticleField.random.nextBoolean();
    }

    public void advance(long currentTime)
    {
        this.currentTime = currentTime;
        if (expiry < currentTime)
        {
            respawn(currentTime);
        }
        else
        {
            // progress falls from 1 at respawn to 0 at expiry; lifespan 1000 with 250 left gives
            // 0.25.
            progress = (float)(expiry - currentTime) / lifespan;
        }
    }

    public void draw(Scroller scroller, SpriteSheet viewport, QuadBatch batch, float originX, float originY, float alpha)
    {
        viewport.select(sprite, (int)originX, (int)originY, alpha);
        // progress 1 puts the bubble at endRatio and progress 0 at startRatio; start 0.2, end 0.6,
        // progress 0.25 and originX 1080 give 0.3 * 1080 = 324.
        float x = (startRatio + (endRatio - startRatio) * progress) * originX;
        scroller.setOffset(0f + x, -viewport.height).draw(batch, viewport, ScrollMode.UP, lifespan / 10, expiry - lifespan, currentTime);
    }
}
