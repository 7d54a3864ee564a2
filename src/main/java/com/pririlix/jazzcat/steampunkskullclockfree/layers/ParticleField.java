/*
 * Owns fixed pools of sparks and bubbles and decides how many of each are drawn. update rerolls
 * every spark at most once per 50 time units and sometimes the intensity, advances every bubble,
 * then sets the visible counts from the dirt level. draw walks only the first sparkCount bubbles
 * and sparks, skipping any whose mirrored flag is false. Sparks and bubbles all draw from the one
 * static random source.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.Scroller;
import com.pririlix.jazzcat.graphics.SpriteSheet;
import com.pririlix.jazzcat.steampunkskullclockfree.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ParticleField implements Layer
{
    /**
     * Spark and Bubble take all their random rolls from this one instance.
     */
    static Random random = new Random();
    private long nextRefreshTime = 0;
    public int sparkCount, bubbleCount;
    private float intensity;
    private Scroller scroller = new Scroller();
    private List<Spark> sparks = new ArrayList<Spark>();
    private List<Bubble> bubbles = new ArrayList<Bubble>();

    public ParticleField()
    {
	sparkCount = 3;
        bubbleCount = 7;
	intensity = 1.0f;
        // The pools hold 6 sparks and 11 bubbles, the FILTHY counts, so the get(i) calls in draw
        // stay in range at every dirt level.
        for (int i = 0; i < 6; i++)
        {
            sparks.add(new Spark(this));
        }
        for (int i = 0; i < 11; i++)
        {
            bubbles.add(new Bubble(this));
        }
    }

    @Override
    public void reset()
    {

    }

    @Override
    public void update(long currentTime, Settings settings)
    {
        // The refresh runs only once the clock has passed nextRefreshTime.
        if (nextRefreshTime < currentTime)
        {
            for (Spark spark : sparks)
            {
                spark.reset();
            }
            nextRefreshTime = 50 + currentTime;
            // Half of the refreshes keep the old intensity; the rest pick a value in [0.68, 1.0).
            intensity = (random.nextBoolean() ? random.nextFloat() * 0.32f + 0.68f : intensity);
        }
        for (Bubble bubble : bubbles)
        {
            bubble.advance(currentTime);
        }
        switch (settings.dirtLevel)
        {
            case SPARSE:
                sparkCount = 1;
                bubbleCount = 3;
                break;
            
            case FILTHY:
                sparkCount = 6;
                bubbleCount = 11;
                break;

            default:
                sparkCount = 3;
                bubbleCount = 6;
                break;
        }
    }

    public void draw(SpriteSheet viewport, QuadBatch batch, float originX, float originY, float brightness)
    {
        boolean landscape = originX > originY;
        // Portrait screens draw bubbles at half alpha.
        float alpha = brightness * (landscape ? 1f : 0.5f);
        // All bubbles share this scroller and each one sets its own offset before drawing, so the
        // extent set here holds for every one of them.
        scroller.setExtent((int)originX, (int)originY);
        for (int i = 0; i < bubbleCount; i++)
        {
            Bubble bubble = bubbles.get(i);
            if (bubble.mirrored)
            {
                bubble.draw(scroller, viewport, batch, originX, originY, alpha);
            }
        }
        for (int i = 0; i < sparkCount; i++)
        {
            Spark spark = sparks.get(i);
            if (spark.mirrored)
            {
                // brightness * 2 reaches Spark.draw as alpha, where it multiplies that spark's own
                // scale.
                spark.draw(viewport, batch, originX, originY, brightness * 2);
            }
        }
    }

    public float getIntensity()
    {
        return intensity;
    }
}
