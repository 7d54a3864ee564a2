package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.Sprite;
import com.pririlix.jazzcat.graphics.SpriteSheet;
import com.pririlix.jazzcat.steampunkskullclockfree.DirtLevel;
import com.pririlix.jazzcat.steampunkskullclockfree.Host;
import com.pririlix.jazzcat.steampunkskullclockfree.Settings;

import net.rbgrn.android.glwallpaperservice.RecordingGL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** The layers read the wall clock through Robolectric's, which these tests set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pririlix.jazzcat.steampunkskullclockfree.layers")
public class LayersTest {
  /** 2026-01-01 03:30:45.500 UTC. */
  private static final long HALF_PAST_THREE = 1767238245500L;
  private final TimeZone zone = TimeZone.getDefault();
  private final Settings settings = new Settings();

  @Before
  public void inUtc() {
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
  }

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  /** A sheet whose sprite k is 10 + k wide and 100 + k high, each drawn at that size. */
  private static SpriteSheet sheet() {
    SpriteSheet sheet = new SpriteSheet();
    for (int k = 0; k < 37; k++) {
      sheet.addSprite(new Sprite(0, 0, 10 + k, 100 + k));
    }
    return sheet;
  }

  /** The turns of the second, minute and hour hands, in degrees, drawn at that time. */
  private float[] hands(long time) {
    SystemClock.setCurrentTimeMillis(time);
    WatchRenderer watch = new WatchRenderer(0);
    watch.update(0, settings);
    QuadBatch batch = new QuadBatch();
    watch.draw(sheet(), batch, 1080, 1920);
    RecordingGL screen = new RecordingGL();
    batch.draw(screen.gl());
    screen.swap();
    float[] turns = new float[3];
    for (int hand = 0; hand < 3; hand++) {
      turns[hand] = Host.angle(Host.find(screen.lastFrame(), 13 + hand, 103 + hand));
    }
    return turns;
  }

  @Test
  public void handsShowTheTimeWithDeadbeatAndMinuteSnap() {
    assertArrayEquals(new float[] { 270, 180, 105 }, hands(HALF_PAST_THREE), 0.01f);
    settings.deadbeatSeconds = false;
    assertArrayEquals(new float[] { 273, 180, 105 }, hands(HALF_PAST_THREE), 0.01f);
    settings.minuteSnap = false;
    assertArrayEquals(new float[] { 273, 184.55f, 105.379f }, hands(HALF_PAST_THREE), 0.01f);
    // In the last 0.003 of a minute the snapping minute hand moves on to the next mark: at 59.9 s
    // it is four ninths of the way there.
    settings.deadbeatSeconds = true;
    settings.minuteSnap = true;
    assertArrayEquals(new float[] { 354, 182.667f, 105.222f }, hands(HALF_PAST_THREE + 14400), 0.01f);
  }

  @Test
  public void dirtLevelSetsTheParticleCountsWithinThePools() {
    ParticleField field = new ParticleField();
    DirtLevel[] levels = { DirtLevel.SPARSE, DirtLevel.DIRTY, DirtLevel.FILTHY };
    int[][] counts = { { 1, 3 }, { 3, 6 }, { 6, 11 } };
    for (int k = 0; k < levels.length; k++) {
      settings.dirtLevel = levels[k];
      field.update(100 * k, settings);
      assertEquals(counts[k][0], field.sparkCount);
      assertEquals(counts[k][1], field.bubbleCount);
    }
    field.draw(sheet(), new QuadBatch(), 1080, 1920, 1f);
  }
}
