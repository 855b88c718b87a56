package com.dorririx.core.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that takes string parameters and hands back no result; cancelTask stops it,
 * interrupting the background work.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Void, Void> {

    public void cancelTask() {
        cancel(true);
    }
}
