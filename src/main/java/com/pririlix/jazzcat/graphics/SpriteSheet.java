package com.pririlix.jazzcat.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture atlas: Sprites registered by index over one bitmap from assets. select lays one sprite
 * out for a screen into x, y, width and height (baseWidth and baseHeight keep its size on the
 * sheet), and draw queues it into a QuadBatch at a top-left corner.
 */
public final class SpriteSheet {

    private final List<Sprite> sprites = new ArrayList<Sprite>();

    private String assetName;

    private final int[] textureIds = new int[1];

    private int bitmapWidth;

    private int bitmapHeight;

    private boolean loaded;

    public float x;

    public float y;

    public float width;

    public float height;

    public int baseWidth;

    public int baseHeight;

    private float texLeft;

    private float texRight;

    private float texTop;

    private float texBottom;

    public final void addSprite(final Sprite sprite) {
        sprites.add(sprite);
    }

    /**
     * Decodes the bitmap from assets and uploads it as this sheet's texture with GL10 calls.
     */
    public final void load(final GL10 gl, final Context context, final String assetName) throws IOException {
        this.assetName = assetName;
        final Bitmap bitmap;
        final InputStream stream = context.getAssets().open(assetName);
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + assetName);
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        final int[] argb = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(argb, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        bitmap.recycle();
        // GL_RGBA with GL_UNSIGNED_BYTE reads red, green, blue and alpha bytes in that order.
        final ByteBuffer pixels = ByteBuffer.allocateDirect(argb.length * 4).order(ByteOrder.nativeOrder());
        for (int color : argb) {
            pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
        pixels.position(0);

        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmapWidth, bitmapHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        loaded = true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Uploads the bitmap that load last named again, into the current GL context.
     */
    public final void reload(final GL10 gl, final Context context) throws IOException {
        load(gl, context, assetName);
    }

    /**
     * The texture is still in the context; only the selection, laid out for the old surface, is
     * dropped.
     */
    public final void refresh() {
        x = y = width = height = 0f;
        baseWidth = baseHeight = 0;
    }

    /**
     * The GL context that held the texture is gone, so the next pass must reload it.
     */
    public final void invalidate() {
        loaded = false;
    }

    public final void begin(final GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
    }

    public static void end(final GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    /**
     * Lays the sprite out for the screen. FILL_HALF_WIDTH takes half the screen's width and its
     * full height; otherwise one factor scales both axes, from heightMode and scaleY in portrait and
     * from widthMode and scaleX in landscape.
     */
    public final void select(final int index, final int screenWidth, final int screenHeight) {
        final Sprite sprite = sprites.get(index);
        if (sprite.widthMode == ScaleMode.FILL_HALF_WIDTH) {
            layout(sprite, screenWidth / 2f, screenHeight, screenWidth, screenHeight);
        } else {
            final float factor = screenHeight >= screenWidth
                    ? factor(sprite.heightMode, sprite, screenWidth, screenHeight) * sprite.scaleY
                    : factor(sprite.widthMode, sprite, screenWidth, screenHeight) * sprite.scaleX;
            layout(sprite, sprite.width * factor, sprite.height * factor, screenWidth, screenHeight);
        }
    }

    /**
     * Lays the sprite out at its size on the sheet times scale.
     */
    public final void select(final int index, final int screenWidth, final int screenHeight, final float scale) {
        final Sprite sprite = sprites.get(index);
        layout(sprite, sprite.width * scale, sprite.height * scale, screenWidth, screenHeight);
    }

    private static float factor(final ScaleMode mode, final Sprite sprite, final int screenWidth, final int screenHeight) {
        switch (mode) {
            case MATCH_WIDTH:
                return (float) screenWidth / sprite.width;
            case MATCH_HEIGHT:
                return (float) screenHeight / sprite.height;
            default:
                return 1f;
        }
    }

    private void layout(final Sprite sprite, final float width, final float height, final int screenWidth, final int screenHeight) {
        baseWidth = sprite.width;
        baseHeight = sprite.height;
        this.width = width;
        this.height = height;
        x = align(sprite.horizontalAlign, width, screenWidth);
        y = align(sprite.verticalAlign, height, screenHeight);
        // A bounced sprite steps back from its far edge, so it is drawn mirrored.
        texLeft = (float) sprite.currentX / bitmapWidth;
        texRight = (float) (sprite.currentX + sprite.stepX) / bitmapWidth;
        texTop = (float) sprite.originY / bitmapHeight;
        texBottom = (float) sprite.bottom / bitmapHeight;
    }

    private static float align(final Alignment alignment, final float size, final int span) {
        switch (alignment) {
            case RIGHT:
            case BOTTOM:
                return span - size;
            case CENTER:
                return (span - size) / 2f;
            case RIGHT_EDGE_TO_CENTER:
                return span / 2f - size;
            default:
                return 0f;
        }
    }

    /**
     * Queues the selection with its top-left corner at x, y.
     */
    public final void draw(final QuadBatch batch, final float x, final float y) {
        batch.addQuad(x, y, x + width, y + height, texLeft, texRight, texBottom, texTop);
    }

    /**
     * Queues a quad of the given size with its top-left corner at x, y, turned by angle degrees
     * about its centre.
     */
    public final void draw(final QuadBatch batch, final float x, final float y, final float width, final float height, final float angle) {
        batch.addRotatedQuad(x + width / 2f, y + height / 2f, texLeft, texRight, texBottom, texTop, width, height, angle);
    }
}
