/*
 * Tests Filter, SpriteSheet, Scroller and QuadBatch against a RecordingGL that keeps the quads
 * each frame draws. Layout tests read SpriteSheet's public x, y, width and height right after
 * select. Drawing tests fill the shared batch and then call drawn, which hands back that frame's
 * quads and resets the batch so the next step starts empty.
 */
package com.pririlix.jazzcat.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.RecordingGL;
import net.rbgrn.android.glwallpaperservice.RecordingGL.Quad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
  private final RecordingGL screen = new RecordingGL();
  private final QuadBatch batch = new QuadBatch();

  /** Draws what the batch holds as one frame, and empties it. */
  private List<Quad> drawn() {
    batch.draw(screen.gl());
    batch.reset();
    screen.swap();
    return screen.lastFrame();
  }

  private static void assertLayout(SpriteSheet sheet, float x, float y, float width, float height) {
    // The 0.05 tolerance allows for float rounding in products such as 1371 × 0.8035 = 1101.6.
    assertArrayEquals(new float[] { x, y, width, height }, new float[] { sheet.x, sheet.y, sheet.width, sheet.height }, 0.05f);
  }

  @Test
  public void filterRisesWhilePressedAndFallsFromWhereItWas() {
    Filter filter = new Filter(1000);
    filter.trigger(MotionEvent.ACTION_DOWN, 0);
    filter.update(250, true);
    assertEquals(0.25f, filter.value(), 1e-6f);
    filter.trigger(MotionEvent.ACTION_MOVE, 300);
    filter.update(500, true);
    assertEquals(0.5f, filter.value(), 1e-6f);
    filter.trigger(TouchPhase.RELEASE, 500);
    filter.update(750, true);
    assertEquals(0.375f, filter.value(), 1e-6f);
    filter.update(5000, true);
    assertEquals(0f, filter.value(), 0f);

    filter.trigger(MotionEvent.ACTION_DOWN, 6000);
    filter.update(6001, false);
    assertEquals(1f, filter.value(), 0f);
  }

  @Test
  public void selectLaysSpritesOutByScaleModeAndAlignment() {
    SpriteSheet sheet = new SpriteSheet();
    Sprite body = new Sprite(21, 586, 1371, 1460);
    body.heightMode = ScaleMode.MATCH_WIDTH;
    body.widthMode = ScaleMode.MATCH_HEIGHT;
    body.scaleX = 1.4f;
    body.scaleY = 1.02f;
    sheet.addSprite(body);
    Sprite half = new Sprite(1412, 796, 622, 1240);
    half.widthMode = half.heightMode = ScaleMode.FILL_HALF_WIDTH;
    half.horizontalAlign = Alignment.RIGHT_EDGE_TO_CENTER;
    sheet.addSprite(half);
    Sprite corner = new Sprite(725, 6, 35, 160);
    corner.horizontalAlign = Alignment.RIGHT;
    corner.verticalAlign = Alignment.BOTTOM;
    sheet.addSprite(corner);
    Sprite origin = new Sprite(0, 0, 20, 10);
    origin.horizontalAlign = Alignment.LEFT;
    origin.verticalAlign = Alignment.TOP;
    sheet.addSprite(origin);

    // In portrait, heightMode MATCH_WIDTH gives 1080 / 1371 × 1.02 ≈ 0.8035, so the sprite is
    // 1101.6 × 1173.1. The expected x and y match centring: (1080 − 1101.6) / 2 = −10.8 and (1920
    // − 1173.1) / 2 = 373.45.
    sheet.select(0, 1080, 1920);
    assertLayout(sheet, -10.8f, 373.45f, 1101.6f, 1173.1f);
    assertEquals(1371, sheet.baseWidth);
    assertEquals(1460, sheet.baseHeight);
    // In landscape, widthMode MATCH_HEIGHT gives 1080 / 1460 × 1.4 ≈ 1.0356, so the sprite is
    // 1419.84 × 1512, centred at (1920 − 1419.84) / 2 = 250.08 and (1080 − 1512) / 2 = −216.
    sheet.select(0, 1920, 1080);
    assertLayout(sheet, 250.08f, -216f, 1419.84f, 1512f);
    // FILL_HALF_WIDTH gives 540 × 1920, and RIGHT_EDGE_TO_CENTER puts x at 540 − 540 = 0.
    sheet.select(1, 1080, 1920);
    assertLayout(sheet, 0, 0, 540, 1920);
    // At factor 1 the sprite keeps its 35 × 160 size; RIGHT and BOTTOM give 1080 − 35 = 1045 and
    // 1920 − 160 = 1760.
    sheet.select(2, 1080, 1920);
    assertLayout(sheet, 1045, 1760, 35, 160);
    // The scale overload skips scale modes: 20 × 10 doubles to 40 × 20, and LEFT and TOP fall to
    // the default of 0.
    sheet.select(3, 1080, 1920, 2f);
    assertLayout(sheet, 0, 0, 40, 20);
  }

  @Test
  public void bouncedSpriteDrawsMirrored() throws Exception {
    SpriteSheet sheet = new SpriteSheet();
    sheet.addSprite(new Sprite(16, 0, 16, 32));
    Sprite bounced = new Sprite(16, 0, 16, 32);
    bounced.bounce();
    sheet.addSprite(bounced);
    sheet.load(screen.gl(), RuntimeEnvironment.getApplication(), "map_blue.png");
    sheet.select(0, 100, 100);
    sheet.draw(batch, 0, 0);
    sheet.select(1, 100, 100);
    sheet.draw(batch, 0, 0, 16, 32, 0);
    List<Quad> quads = drawn();
    // Corners from the top left, clockwise; the 64-pixel map's top row is v 0.
    assertArrayEquals(new float[] { 0.25f, 0, 0.5f, 0, 0.5f, 0.5f, 0.25f, 0.5f }, quads.get(0).texCoords, 1e-6f);
    // The bounced copy's u runs from 0.5 back to 0.25, so the same 16-pixel cell is sampled
    // mirrored.
    assertArrayEquals(new float[] { 0.5f, 0, 0.25f, 0, 0.25f, 0.5f, 0.5f, 0.5f }, quads.get(1).texCoords, 1e-6f);
  }

  @Test
  public void scrollerTilesTheSpan() {
    SpriteSheet tile = new SpriteSheet();
    Sprite sprite = new Sprite(0, 0, 100, 50);
    sprite.horizontalAlign = Alignment.LEFT;
    sprite.verticalAlign = Alignment.TOP;
    tile.addSprite(sprite);
    tile.select(0, 1080, 1920);
    Scroller scroller = new Scroller().setSpan(1080, 200);

    scroller.draw(batch, tile, ScrollMode.NONE_FILL_RIGHT, 1000, 0, 0);
    // 11 tiles of 100 are needed to cover the 1080 span, since 10.8 rounds up.
    assertEquals(11, drawn().size());
    scroller.setOffset(-30, 0).draw(batch, tile, ScrollMode.NONE_FILL_RIGHT, 1000, 0, 0);
    List<Quad> row = drawn();
    // Shifted to −30, 11 tiles would end at 1070, short of 1080, so a twelfth is needed.
    assertEquals(12, row.size());
    assertEquals(-30, row.get(0).minX(), 0f);
    scroller.resetOffset().draw(batch, tile, ScrollMode.LEFT, 1000, 0, 500);
    row = drawn();
    assertEquals(12, row.size());
    assertEquals(-50, row.get(0).minX(), 0f);
    scroller.draw(batch, tile, ScrollMode.UP, 1000, 0, 0);
    List<Quad> column = drawn();
    assertEquals(5, column.size());
    assertEquals(200, column.get(4).minY(), 0f);
    scroller.draw(batch, tile, ScrollMode.NONE, 1000, 0, 0);
    // ScrollMode.NONE queues nothing at all.
    assertEquals(0, drawn().size());
  }

  @Test
  public void tintingOneBatchLeavesTheNextBatchWhite() {
    batch.setColorRgb(0.5f, 0.25f, 0f);
    QuadBatch next = new QuadBatch();
    next.addQuad(0, 0, 1, 1, 0, 1, 0, 1);
    next.draw(screen.gl());
    screen.swap();
    assertArrayEquals(new float[] { 1, 1, 1, 1 }, screen.lastFrame().get(0).color, 0f);
  }

  @Test
  public void quadBatchDropsQuadsPastItsCapacityAndDrawsAgainAfterClear() {
    for (int k = 0; k < 300; k++) {
      batch.addQuad(k, 0, k + 1, 1, 0, 1, 0, 1);
    }
    List<Quad> quads = drawn();
    // Of the 300 quads added, only the first 249 are kept; the quad at index 248 is the one added
    // with k = 248.
    assertEquals(249, quads.size());
    assertEquals(248, quads.get(248).minX(), 0f);

    batch.clear();
    batch.reset();
    batch.addQuad(0, 0, 1, 1, 0, 1, 0, 1);
    assertEquals(1, drawn().size());
  }
}
