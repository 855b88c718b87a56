package com.dorririx.creation.graphics.gles;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * Core EGL state (display, context, config).
 * <p>
 * The EGLContext must only be attached to one thread at a time.  This class is not thread-safe.
 */
public final class EglCore {

    /**
     * Sentinel for "not set up / already released"; release() and finalize() both test against it.
     */
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLConfig config = null;

    /**
     * Prepares EGL.  We want a GLES 2.0 or 3.0 context.
     * @param sharedContext The context to share, or null if sharing is not desired.
     * @param flags Configuration bit flags: 1 = recordable, 2 = try GLES 3, 0x100 = pbuffer surface.
     */
    public EglCore(EGLContext sharedContext, int flags) {
        if (display != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        // EGL takes EGL_NO_CONTEXT, not null, to mean "share with nothing".
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The one array receives the major version at index 0 and the minor at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Try to get a GLES3 context, if requested.
        if ((flags & 2) != 0) {
            EGLConfig config = chooseConfig(flags, 3);
            if (config != null) {
                int[] attrib3_list = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL14.EGL_NONE
                };
                EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
                        attrib3_list, 0);

                // Any error here leaves the context field at EGL_NO_CONTEXT, so the GLES 2 path
                // below runs as a fallback.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    this.config = config;
                    this.context = context;
                }
            }
        }

        // This reads the field; the locals named context above are scoped to their block.
        if (context == EGL14.EGL_NO_CONTEXT) {  // GLES 2 only, or GLES 3 attempt failed
            EGLConfig config = chooseConfig(flags, 2);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            int[] attrib2_list = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
                    attrib2_list, 0);
            checkEglError("eglCreateContext");
            if (context == null || EGL14.EGL_NO_CONTEXT.equals(context)) {
                throw new EGLBadContextException("unable to create GLES 2 EGLContext");
            }
            this.config = config;
            this.context = context;
        }

        // Confirm with query.
        int[] values = new int[1];
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONTEXT_CLIENT_VERSION,
                values, 0);
        Log.d("GLUTIL-GLES20", "EGLContext created, client version " + values[0]);
    }
    /**
     * Wraps existing handles without initializing EGL; readSurface is not kept. release() on this
     * instance will still destroy the context and terminate the display.
     */
    public EglCore(EGLDisplay dpy, EGLContext context, EGLSurface readSurface, EGLConfig config){
        this.display = dpy;
        this.context = context;
        this.config = config;
    }


    /**
     * Finds a suitable EGLConfig.
     *
     * @param flags Bit flags from constructor.
     * @param version Must be 2 or 3.
     */
    private EGLConfig chooseConfig(int flags, int version) {
        // The ES2 bit is always required; for version 3 the config must support both.
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        if (version >= 3) {
            renderableType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        }

        // The last three slots are the recordable pair and the terminator. While unused, the
        // EGL_NONE key ends the list early, so the trailing 0 is ignored.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_STENCIL_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_SURFACE_TYPE, (flags & 0x100) > 0 ? EGL14.EGL_PBUFFER_BIT : EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE, 0,      // placeholder for the recordable attribute
                EGL14.EGL_NONE
        };
        if ((flags & 1) != 0) {
            // Indices are counted from the end; moving the placeholder pair breaks this.
            attribList[attribList.length - 3] = 0x3142; // EGL_RECORDABLE_ANDROID
            attribList[attribList.length - 2] = 1;
        }
        // Only the best-ranked match is requested. If nothing matches, configs[0] stays null and
        // callers treat that as "not found".
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.w("GLUTIL-GLES20", "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Creates an EGL surface associated with a Surface.
     * <p>
     * If this is destined for MediaCodec, the EGLConfig should have the "recordable" attribute.
     */
    EGLSurface createWindowSurface(Object surface) {
        // Other types are rejected here with a readable message rather than left to EGL.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }

        // Create a window surface, and attach it to the Surface we received.
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        // The config must carry EGL_WINDOW_BIT, so this fails if the core was built with the 0x100
        // pbuffer flag.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                surfaceAttribs, 0);
        // Only EGL_BAD_CONTEXT throws here; other errors are logged and the check below
        // decides.
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null || EGL14.EGL_NO_SURFACE.equals(eglSurface)) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    /**
     * Creates an EGL surface associated with an offscreen buffer.
     */
     EGLSurface createPbufferSurface(int width, int height) {
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        // Needs a config chosen with the 0x100 flag (EGL_PBUFFER_BIT).
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    /**
     * Returns the shared context.
     */
    public EGLContext getContext() {
        return context;
    }


    /**
     * Makes our EGL context current, using the supplied surface for both "draw" and "read".
     */
     void makeCurrent(EGLSurface surface) throws MakeCurrentException {
        if (display == EGL14.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            Log.d("GLUTIL-GLES20", "NOTE: makeCurrent w/o display");
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            int errCode = EglErrorTracker.getInstance().getLastError();
            throw new MakeCurrentException("eglMakeCurrent failed " + errCode);
        }
    }

    /**
     * Extends Throwable rather than RuntimeException, so it is checked and callers must catch or
     * declare it.
     */
    public static class MakeCurrentException extends Throwable {
        public MakeCurrentException(String message) {
            super(message);
        }
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     *
     * @return false on failure
     */
     boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Sends the presentation time stamp to EGL.
     *
     * @param nsecs Timestamp, in nanoseconds.
     */
    void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /**
     * Destroys the specified surface.  Note the EGLSurface won't actually be destroyed if it's
     * still current in a context.
     */
     void destroySurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Only cleans up if release() was never called, since release() resets display.
            if (display != EGL14.EGL_NO_DISPLAY) {
            // this shouldn't run under normal operation
                Log.w("GLUTIL-GLES20", "WARNING: EglCore was not explicitly released -- state may be leaked");
                release();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Releases the EGL context.  Call this before finalize() is run.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first because EGL defers destroying a context that is still
            // current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }

        // Reset unconditionally, so a second release() or a later finalize() does nothing.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    private void checkEglError(String msg) {
        int error;
        // Only EGL_BAD_CONTEXT is escalated; every other error is logged and execution continues.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            if(error == EGL14.EGL_BAD_CONTEXT) {
                throw new EGLBadContextException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            } else {
                Log.d("GLUTIL-GLES20", "egl error: " + msg + " " + Integer.toHexString(error));
            }
        }
    }
    public static class EGLBadContextException extends RuntimeException {
        EGLBadContextException(String msg) {
            super(msg);
        }
    }
}
