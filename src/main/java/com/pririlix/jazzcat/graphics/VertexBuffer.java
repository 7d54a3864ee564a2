/*
 * Keeps interleaved 2D vertex data and a 16-bit index list in direct, native-order NIO buffers for
 * GL10 client-side arrays. setVertices and setIndices fill them, allocating again if release() has
 * dropped them. bindPointers aims the position, colour and texture pointers into each 32-byte
 * vertex, draw issues the call, and unbindPointers turns the colour and texture arrays off.
 * indicesDirty tells QuadBatch when the index list must be rebuilt.
 */
package com.pririlix.jazzcat.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class VertexBuffer {

    private IntBuffer vertexBuffer;

    private ShortBuffer indexBuffer;

    private final int[] intScratch;

    private ByteBuffer byteBuffer;

    private final boolean hasColors = true;

    private final boolean hasTexCoords = true;

    boolean indicesDirty = true;

    private int maxVertices;

    private int maxIndices;

    private final int vertexStride;

    public VertexBuffer() {
        // (4 colour + 2 texture + 2 position) floats times 4 bytes gives a stride of 32 bytes per
        // vertex.
        this.vertexStride = ((hasColors ? 4 : 0) + (hasTexCoords ? 2 : 0) + 2) * 4;

        // 32 * 1000 / 4 gives 8000 ints, one per float of 1000 vertices.
        this.intScratch = new int[this.vertexStride * 1000 / 4];
        this.maxVertices = 1000;
        // 1000 + 500 = 1500 indices, which is 250 quads times 6, the count QuadBatch builds.
        this.maxIndices = this.maxVertices + (this.maxVertices / 2);
        allocate();
    }

    private void allocate() {
        // byteBuffer is reassigned below, so it ends up referring to the index storage, and the
        // vertex storage is held only through the vertexBuffer view.
        byteBuffer = ByteBuffer.allocateDirect(maxVertices * vertexStride);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asIntBuffer();

        if (maxIndices > 0) {
            // 16 bits per short divided by 8 gives 2 bytes per index, so 3000 bytes.
            byteBuffer = ByteBuffer.allocateDirect(maxIndices * 16 / 8);
            byteBuffer.order(ByteOrder.nativeOrder());
            indexBuffer = byteBuffer.asShortBuffer();
        } else {
            indexBuffer = null;
        }
    }

    public final void release() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        if (indexBuffer != null) {
            indexBuffer.clear();
            indexBuffer = null;
            // The dirty flag is set only when an index buffer existed to drop.
            indicesDirty = true;
        }

        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
    }

    public final void bindPointers(final GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Each pointer call starts at the buffer's current position, counted in 4-byte ints: 0 for
        // x,y, 2 for colour and 6 for texture coordinates.
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, vertexStride, vertexBuffer);

        if (hasColors) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            vertexBuffer.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, vertexStride, vertexBuffer);
        }

        if (hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            vertexBuffer.position(hasColors ? 6 : 2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexStride, vertexBuffer);
        }
    }

    /**
     * The vertex array is left enabled; only texture and colour are disabled.
     */
    public final void unbindPointers(final GL10 gl) {
        if (hasTexCoords) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

        if (hasColors) {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
    }

    public final void draw(final GL10 gl, final int numIndices) {
        // numIndices counts indices, not triangles. Without an index buffer, the same count is
        // drawn as plain vertices.
        if (indexBuffer != null) {
            indexBuffer.position(0);
            gl.glDrawElements(GL10.GL_TRIANGLES, numIndices, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, numIndices);
        }
    }

    public final void setVertices(final float[] vertices, final int length) {
        // byteBuffer is null only after release(), so this restores both buffers.
        if (byteBuffer == null)
            allocate();
        vertexBuffer.clear();

        for (int i = 0; i < length; i++) {
            // The raw bits keep each float exact, so GL reads the ints back as the same GL_FLOAT
            // values. length must not exceed 8000, the size of intScratch and the buffer.
            intScratch[i] = Float.floatToRawIntBits(vertices[i]);
        }
        vertexBuffer.put(intScratch, 0, length);
        // flip() sets the limit to the written length and rewinds the position to 0.
        vertexBuffer.flip();
    }

    public final void setIndices(final short[] indices, final int length) {
        if (byteBuffer == null)
            allocate();
        indexBuffer.clear();

        indexBuffer.put(indices, 0, length);
        indexBuffer.flip();
        // Clearing the flag stops QuadBatch.reset from rebuilding the indices again until the next
        // release.
        indicesDirty = false;
    }
}
