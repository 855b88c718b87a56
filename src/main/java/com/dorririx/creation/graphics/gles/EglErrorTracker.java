package com.dorririx.creation.graphics.gles;

import android.opengl.EGL14;

/**
 * Reads the error of the last EGL call made on this thread.
 */
public final class EglErrorTracker {
    private static final EglErrorTracker INSTANCE = new EglErrorTracker();

    private EglErrorTracker() {
    }

    public static EglErrorTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the EGL error code of the last call on this thread (EGL_SUCCESS when it succeeded)
     * and clears it.
     */
    public int getLastError() {
        return EGL14.eglGetError();
    }
}
