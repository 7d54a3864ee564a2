/*
 * Collects quads into one float array on the CPU and draws them in a single indexed GL10 call.
 * Each add appends four vertices of eight floats (x, y, r, g, b, a, u, v) using the current
 * colour. draw() hands the filled prefix to VertexBuffer, binds its pointers, and draws six
 * indices per quad from a fixed index list built for 250 quads. reset() rewinds the counters and
 * rebuilds the indices if the VertexBuffer dropped them. clear() also releases the buffers, so
 * reset() after clear() is what restores the index list.
 */
package com.pririlix.jazzcat.graphics;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

public final class QuadBatch {

    /**
     * Converts degrees to radians for addRotatedQuad; the field is static, so every batch shares
     * it.
     */
    public static float DEG_TO_RAD = 0.017453294f;

    private final VertexBuffer mesh;

    /**
     * Holds 8000 floats, which is 250 quads times 4 vertices times 8 floats, the same size as
     * VertexBuffer's scratch array.
     */
    private final float[] vertices;

    /**
     * The batch's own copy of white, so setColor and setColorRgb leave the shared Color.WHITE alone.
     */
    private Color color = new Color().set(Color.WHITE);

    /**
     * Starts true and nothing in this class changes it, so every vertex carries colour, as
     * VertexBuffer's 32-byte stride expects.
     */
    private boolean useColor = true;

    private final int vertexLimit;

    private int maxQuads;

    /**
     * The add methods accept a quad only while vertexIndex + 1 < 8000 - 32. Quad k starts at float
     * 32k, so quads 0 to 248 pass and the next (at 7968) is silently skipped, capping a batch at
     * 249 quads.
     */
    private final int reserve;

    /**
     * Counts the floats written so far and is passed to setVertices as the upload length.
     */
    private volatile int vertexIndex;

    private volatile int quadCount;

    public QuadBatch() {
        vertices = new float[8000];
        vertexLimit = vertices.length;
        maxQuads = 250;
        reserve = 32;

        vertexIndex = 0;
        quadCount = 0;

        mesh = new VertexBuffer();
        buildIndices();
    }

    private void buildIndices() {
        // The quad with vertices j..j+3 becomes the triangles (j, j+1, j+2) and (j+2, j+3, j), so
        // the second quad uses 4, 5, 6, 6, 7, 4; the highest vertex, 999, fits in a short.
        final short[] indices = new short[maxQuads * 6];
        for (int i = 0, j = 0, length = indices.length; i < length; i += 6, j += 4) {
            indices[i + 0] = ((short) (j + 0));
            indices[i + 1] = ((short) (j + 1));
            indices[i + 2] = ((short) (j + 2));
            indices[i + 3] = ((short) (j + 2));
            indices[i + 4] = ((short) (j + 3));
            indices[i + 5] = ((short) (j + 0));
        }
        mesh.setIndices(indices, indices.length);
    }

    /**
     * indicesDirty is set by VertexBuffer.release, so after clear() this is the call that rebuilds
     * the index list.
     */
    public final synchronized void reset() {
        quadCount = 0;
        vertexIndex = 0;

        if (mesh.indicesDirty) {
            buildIndices();
        }
    }

    public final void setColorRgb(final float r, final float g, final float b) {
        this.color.setRgb(r, g, b);
        // setRgb sets alpha to 1 but does not clamp, so the clamp is done here.
        this.color.clamp();
    }

    public final void addQuad(final float x1, final float y1, final float x2, final float y2, final float u1, final float u2, final float v1, final float v2) {
        // Corners are written in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2), matching the index
        // pattern. The y1 corners take v2 and the y2 corners take v1, so v runs opposite to y.
        if (vertexIndex + 1 < vertexLimit - reserve) {
            vertices[vertexIndex++] = x1;
            vertices[vertexIndex++] = y1;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u1;
            vertices[vertexIndex++] = v2;

            vertices[vertexIndex++] = x2;
            vertices[vertexIndex++] = y1;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u2;
            vertices[vertexIndex++] = v2;

            vertices[vertexIndex++] = x2;
            vertices[vertexIndex++] = y2;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u2;
            vertices[vertexIndex++] = v1;

            vertices[vertexIndex++] = x1;
            vertices[vertexIndex++] = y2;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u1;
            vertices[vertexIndex++] = v1;

            quadCount++;
        }
    }

    /**
     * Builds a width by height quad centred on (x, y), turned by angle degrees.
     */
    public final void addRotatedQuad(final float x, final float y, final float u1, final float u2, final float v1, final float v2, final float width, final float height, final float angle) {
        if (vertexIndex + 1 < vertexLimit - reserve) {
            final float halfWidth = width / 2;
            final float halfHeight = height / 2;
            final float rotation = angle * DEG_TO_RAD;
            final float cos = FloatMath.cos(rotation);
            final float sin = FloatMath.sin(rotation);

            // Each corner (±halfWidth, ±halfHeight) is rotated by x' = px·cos − py·sin and y' =
            // px·sin + py·cos, then shifted by (x, y). For example, with width and height 2 at 90
            // degrees, the first corner (−1, −1) lands at (1, −1) from the centre.
            final float x1 = (-halfWidth * cos) - (-halfHeight * sin) + x;
            final float y1 = (-halfWidth * sin) + (-halfHeight * cos) + y;
            final float x2 = (halfWidth * cos) - (-halfHeight * sin) + x;
            final float y2 = (halfWidth * sin) + (-halfHeight * cos) + y;
            final float x3 = (halfWidth * cos) - (halfHeight * sin) + x;
            final float y3 = (halfWidth * sin) + (halfHeight * cos) + y;
            final float x4 = (-halfWidth * cos) - (halfHeight * sin) + x;
            final float y4 = (-halfWidth * sin) + (halfHeight * cos) + y;

            // Uses the same corner order and texture mapping as addQuad, so the shared index list
            // applies unchanged.
            vertices[vertexIndex++] = x1;
            vertices[vertexIndex++] = y1;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }

            vertices[vertexIndex++] = u1;
            vertices[vertexIndex++] = v2;

            vertices[vertexIndex++] = x2;
            vertices[vertexIndex++] = y2;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u2;
            vertices[vertexIndex++] = v2;

            vertices[vertexIndex++] = x3;
            vertices[vertexIndex++] = y3;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u2;
            vertices[vertexIndex++] = v1;

            vertices[vertexIndex++] = x4;
            vertices[vertexIndex++] = y4;
            if (useColor) {
                vertices[vertexIndex++] = color.red;
                vertices[vertexIndex++] = color.green;
                vertices[vertexIndex++] = color.blue;
                vertices[vertexIndex++] = color.alpha;
            }
            vertices[vertexIndex++] = u1;
            vertices[vertexIndex++] = v1;

            quadCount++;
        }
    }

    public final void setColor(final Color color) {
        // Only the values are copied, so later changes to the caller's Color do not reach the
        // batch; set() also clamps them.
        this.color.set(color);
    }

    public final synchronized void draw(final GL10 gl) {
        // With no quads nothing reaches GL. Otherwise the whole array prefix is uploaded again on
        // every call, and the contents stay until reset or clear.
        if (quadCount > 0) {
            mesh.setVertices(vertices, vertexIndex);
            mesh.bindPointers(gl);
            mesh.draw(gl, quadCount * 6);
            // Turns the colour and texture arrays back off after the draw.
            mesh.unbindPointers(gl);
        }
    }

    public final synchronized void clear() {
        quadCount = 0;
        vertexIndex = 0;

        // Drops the direct buffers. The next setVertices allocates them again, but the indices
        // come back only through reset().
        mesh.release();
    }
}
