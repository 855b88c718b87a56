/*
 * Counts down to a deadline on a Handler, calling onTick with the time left at each interval and
 * onFinish once the deadline has passed. start fixes the deadline from elapsedRealtime and sends
 * the first message immediately. Each handled message schedules the next one, and cancel breaks
 * the chain under the same lock.
 */
package com.dorririx.core.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInMillis;
    private boolean cancelled = false;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, so the timer
     * must be built on a thread with a Looper, and its callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();
                if (cancelled) return;

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay;
                        /*
         * the code above took onTick() time to run, take that time into account when delaying
         * next tick message
         */
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    // Example with a 1000 ms interval: 3500 ms left and a 30 ms onTick give a 970
                    // ms delay. 400 ms left and a 10 ms onTick give 390 ms, which lands on the
                    // deadline.
                    if (millisLeft < countDownInterval) {
                        delay = millisLeft - lastTickDuration;
                        // make sure below zero value is not being delivered
                        if (delay < 0) delay = 0;
                    } else {
                        // Example: a 2300 ms onTick gives -1300, then -300, then 700, so two ticks
                        // are skipped.
                        delay = countDownInterval - lastTickDuration;
                        // if the onTick took forever, skip few ticks until we are back on time
                        while (delay < 0) delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        // A zero or negative duration calls onFinish synchronously on the caller's thread and
        // never ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }
}
