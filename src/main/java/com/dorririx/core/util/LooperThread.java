/*
 * Runs its own Looper on a background thread that the constructor starts, and lets callers post
 * and remove work on it. Each public method waits on a latch until run has created the Handler.
 * Calls made right after construction therefore block briefly instead of finding no handler.
 */
package com.dorririx.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {
    /**
     * Volatile because it is written on the looper thread and read on the callers' threads. It is
     * set to null after quitting.
     */
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        super(name);
        start();
    }

    public void removeCallbacks(Runnable r) {
        try {
            readyLatch.await();
            Handler h = handler;
            if (h != null) h.removeCallbacks(r);

        } catch (InterruptedException ignored) {
        }
    }

    public void removeAllCallbacks() {
        try {
            readyLatch.await();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Quits from the looper thread itself, so work posted earlier and already due runs first;
     * Looper.quit then drops whatever is still queued. Once handler is null, later posts are
     * silently ignored.
     */
    public void reallyQuitWhenYouWantTo() {
        post(new Runnable() {
            @Override
            public void run() {
                Looper looper = Looper.myLooper();

                if (looper != null) {
                    looper.quit();
                    handler = null;
                }
            }
        });
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    public void postDelayed(Runnable r, long delay) {
        // If the wait is interrupted, the task is dropped without notice.
        try {
            readyLatch.await();
            Handler h = handler;
            if (h == null) return;
            if (delay <= 0) h.post(r);
            else h.postDelayed(r, delay);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        readyLatch.countDown();
        Looper.loop();
    }
}
