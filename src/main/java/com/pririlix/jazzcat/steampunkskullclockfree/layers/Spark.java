/*
 * Holds one spark's random sprite, position as screen fractions, rotation and size; ParticleField
 * rerolls it on every refresh and draws it only while mirrored is set.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.SpriteSheet;

final class Spark
{
    final ParticleField owner;
    private int sprite, angle;
    private float x, y, scale;
    boolean mirrored;

    public Spark(ParticleField owner)
    {
        this.owner = owner;
        reset();
    }

    final void reset()
    {
        // Picks sprite 18 to 23, x and y in [0, 1), an angle of 0 to 359 and a scale in [0.5,
        // 1.0).
        sprite = ParticleField.random.nextInt(6) + 18;
        x = ParticleField.random.nextFloat();
        y = ParticleField.random.nextFloat();
        angle = ParticleField.random.nextInt(360);
        mirrored = ParticleField.random.nextBoolean();
        scale = ParticleField.random.nextFloat() * 0.5f + 0.5f;
    }

    public void draw(SpriteSheet viewport, QuadBatch batch, float originX, float originY, float alpha)
    {
        viewport.select(sprite, (int)originX, (int)originY, scale * alpha);
        // x and y scale by originX and originY, so x 0.5 with originX 1080 lands at 540.
        viewport.draw(batch, 0f + x * originX, 0f + y * originY, viewport.width, viewport.height, angle);
    }
}
