/*
 * Each getter first calls query, which does the GL work at most once per process under the class
 * lock. It gets the default EGL display, picks one config that supports ES2 and pbuffers, and
 * makes a context current on a 1x1 pbuffer. It reads the vendor, renderer, version strings and max
 * texture size into static fields, then unbinds, destroys and terminates. Later calls just return
 * the stored values.
 */
package app.main;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import timber.log.Timber;

/**
 * GPU facts read once from an off-screen OpenGL ES 2 context (a 1x1 pbuffer). Where no GL context
 * can be made or a value cannot be read, the strings stay "" and the texture size 0.
 */
public class GpuInfo {
    /**
     * Guards the one attempt made by query, whether that attempt succeeded or not.
     */
    private static boolean queried;
    private static String vendor = "";
    private static String renderer = "";
    private static String glVersion = "";
    private static String glslVersion = "";
    private static int maxTextureSize;

    public static String getVendor() {
        query();
        return vendor;
    }

    public static String getRenderer() {
        query();
        return renderer;
    }

    public static String getGlVersion() {
        query();
        return glVersion;
    }

    public static int getMaxTextureSize() {
        query();
        return maxTextureSize;
    }

    public static String getGlslVersion() {
        query();
        return glslVersion;
    }

    /**
     * Synchronized so concurrent first callers cannot each build a context. The getters read the
     * fields only after passing this lock, so they see what it wrote.
     */
    private static synchronized void query() {
        if (queried) {
            return;
        }
        // Set before any EGL work, so a failed attempt is not repeated; later calls keep returning
        // "" and 0.
        queried = true;
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // eglInitialize writes the EGL major and minor versions into two throwaway arrays, at
            // offset 0 and offset 1.
            if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, new int[2], 0, new int[2], 1)) {
                return;
            }
            EGLContext context = EGL14.EGL_NO_CONTEXT;
            EGLSurface surface = EGL14.EGL_NO_SURFACE;
            try {
                // The attribute list must end with EGL_NONE. It asks for configs that render
                // OpenGL ES 2 and can back a pbuffer surface.
                int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                // At most one config is requested; a count of 0 means nothing matched.
                if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0 || configs[0] == null) {
                    return;
                }
                // Client version 2 matches the GLES20 calls used below.
                context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                // The GLES20 queries read from whichever context is current on this thread, so
                // binding must succeed first.
                if (context == null || surface == null || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    return;
                }
                vendor = text(GLES20.glGetString(GLES20.GL_VENDOR));
                renderer = text(GLES20.glGetString(GLES20.GL_RENDERER));
                glVersion = text(GLES20.glGetString(GLES20.GL_VERSION));
                glslVersion = text(GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));
                int[] size = new int[1];
                // Writes the largest texture width/height the GPU supports into size[0].
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                maxTextureSize = size[0];
            } finally {
                // Also runs on the early returns inside the try, so anything created here is
                // unbound and destroyed and the display is terminated.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        } catch (Throwable t) {
            // No GL here (e.g. no native GL library): the plain values stay.
            Timber.tag("gsdk_bridge").w("no GL context for GPU info: %s", t.toString());
        }
    }

    /**
     * Turns a null GL string into "", which keeps the getters' "" default.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
