/*
 * Stand-in for the GPU behind the engine's surface (no EGL or GPU exists here): a GL10 that
 * answers what the code asks (texture ids, no error) and records what a screen would get: the
 * frames shown, the quads of each frame's draws with their corners, colours and texture
 * coordinates, and the texture uploaded and the one bound when drawing.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {

    /**
     * One drawn quad: the x, y and the u, v of its four corners, and the red, green, blue, alpha of
     * the first.
     */
    public static final class Quad {
        public final float[] corners = new float[8];
        public final float[] texCoords = new float[8];
        public final float[] color = new float[4];

        public float minX() {
            return Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        }

        public float maxX() {
            return Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        }

        public float minY() {
            return Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        }

        public float maxY() {
            return Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        }
    }

    /** An uploaded texture: its id, size and first pixel as an ARGB colour. */
    public static final class Texture {
        public final int id;
        public final int width;
        public final int height;
        public final int firstPixel;

        Texture(int id, int width, int height, int firstPixel) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.firstPixel = firstPixel;
        }
    }

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
    private int nextTextureId = 1;
    private int bound;
    private int boundAtDraw;
    private Texture texture;
    /** The vertex, colour and texture coordinate arrays, each with its first float. */
    private final Buffer[] arrays = new Buffer[3];
    private final int[] offsets = new int[3];
    private int stride;
    private List<Quad> drawing = new ArrayList<>();
    private List<Quad> lastFrame = Collections.emptyList();
    private int frames;

    public GL10 gl() {
        return gl;
    }

    /** Ends a frame: what was drawn since the last one is what the screen shows. */
    public synchronized void swap() {
        lastFrame = Collections.unmodifiableList(drawing);
        drawing = new ArrayList<>();
        frames++;
    }

    public synchronized int frames() {
        return frames;
    }

    public synchronized List<Quad> lastFrame() {
        return lastFrame;
    }

    /** The texture uploaded last, or null. */
    public synchronized Texture texture() {
        return texture;
    }

    /** The texture that was bound at the last draw. */
    public synchronized int boundAtDraw() {
        return boundAtDraw;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int n = 0; n < (Integer) args[0]; n++) {
                    ((int[]) args[1])[(Integer) args[2] + n] = nextTextureId++;
                }
                break;
            case "glBindTexture":
                bound = (Integer) args[1];
                break;
            case "glTexImage2D":
                // GL_RGBA bytes: red, green, blue, alpha.
                final ByteBuffer pixels = (ByteBuffer) args[8];
                final int p = pixels.position();
                final int argb = (pixels.get(p + 3) & 255) << 24 | (pixels.get(p) & 255) << 16 | (pixels.get(p + 1) & 255) << 8 | (pixels.get(p + 2) & 255);
                texture = new Texture(bound, (Integer) args[3], (Integer) args[4], argb);
                break;
            case "glVertexPointer":
                stride = (Integer) args[2] / 4;
                point(0, args[3]);
                break;
            case "glColorPointer":
                point(1, args[3]);
                break;
            case "glTexCoordPointer":
                point(2, args[3]);
                break;
            case "glDrawElements":
                recordQuads((Integer) args[1], (ShortBuffer) args[3]);
                break;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "RecordingGL";
            default:
                break;
        }
        final Class<?> type = method.getReturnType();
        if (type == int.class) {
            return 0;
        } else if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }

    /** Triangles come in pairs, 0-1-2 and 2-3-0, so a quad's corners are indices 0, 1, 2 and 4. */
    private void recordQuads(int count, ShortBuffer indices) {
        boundAtDraw = bound;
        final int first = indices.position();
        for (int q = 0; q + 6 <= count; q += 6) {
            final Quad quad = new Quad();
            final int[] corners = { indices.get(first + q), indices.get(first + q + 1), indices.get(first + q + 2), indices.get(first + q + 4) };
            for (int k = 0; k < 8; k++) {
                quad.corners[k] = read(0, corners[k / 2], k % 2);
                quad.texCoords[k] = read(2, corners[k / 2], k % 2);
            }
            for (int k = 0; k < 4; k++) {
                quad.color[k] = read(1, corners[0], k);
            }
            drawing.add(quad);
        }
    }

    private void point(int array, Object buffer) {
        arrays[array] = (Buffer) buffer;
        offsets[array] = arrays[array].position();
    }

    /** GL_FLOAT data may come as floats or as their raw bits in ints. */
    private float read(int array, int vertex, int k) {
        final int index = offsets[array] + vertex * stride + k;
        final Buffer buffer = arrays[array];
        return buffer instanceof IntBuffer ? Float.intBitsToFloat(((IntBuffer) buffer).get(index)) : ((FloatBuffer) buffer).get(index);
    }
}
