/*
 * Stand-in for the GL wallpaper library (outside code that no registry serves), written from this
 * app's calls: the WallpaperService that the app's service extends, and its GLEngine, whose
 * setRenderer sets the renderer and setRenderMode(RENDERMODE_CONTINUOUSLY) makes it render
 * continuously. No EGL or GPU exists here: while the surface is there and visible, a render thread
 * calls the renderer as a GL surface would (created, changed with the surface's size, then frames,
 * about 60 a second at most), drawing into the RecordingGL screen.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = 1;
        private static final long FRAME_MS = 16;

        /** What the surface has been shown; read by the start and the tests. */
        public final RecordingGL screen = new RecordingGL();

        private final Object lock = new Object();
        private GLSurfaceView.Renderer renderer;
        private boolean continuous;
        private boolean visible = true;
        private int width;
        private int height;
        private boolean sizeChanged;
        private volatile Thread thread;

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            synchronized (lock) {
                continuous = renderMode == RENDERMODE_CONTINUOUSLY;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            stop();
            synchronized (lock) {
                width = 0;
                height = 0;
                sizeChanged = false;
            }
            thread = new Thread(this::run, "GLThread");
            thread.start();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            synchronized (lock) {
                this.width = width;
                this.height = height;
                sizeChanged = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            synchronized (lock) {
                this.visible = visible;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            stop();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            stop();
            super.onDestroy();
        }

        private void stop() {
            final Thread running = thread;
            thread = null;
            if (running != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                running.interrupt();
                try {
                    running.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void run() {
            final Thread self = Thread.currentThread();
            boolean created = false;
            try {
                while (thread == self) {
                    final int frameWidth;
                    final int frameHeight;
                    final boolean changed;
                    synchronized (lock) {
                        // Without continuous rendering only a change of size asks for a frame.
                        while (thread == self && (!visible || width == 0 || !(continuous || sizeChanged))) {
                            lock.wait();
                        }
                        if (thread != self) {
                            return;
                        }
                        frameWidth = width;
                        frameHeight = height;
                        changed = sizeChanged;
                        sizeChanged = false;
                    }
                    final long start = System.nanoTime();
                    if (!created) {
                        renderer.onSurfaceCreated(screen.gl(), null);
                        created = true;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(screen.gl(), frameWidth, frameHeight);
                    }
                    renderer.onDrawFrame(screen.gl());
                    screen.swap();
                    final long left = FRAME_MS - (System.nanoTime() - start) / 1000000L;
                    if (left > 0) {
                        Thread.sleep(left);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }
    }
}
