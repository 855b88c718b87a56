/*
 * Tracks whether the app has a resumed activity and tells registered listeners when it moves
 * between foreground and background. install creates the single instance, registers it for
 * activity lifecycle callbacks and adds the listener from the core dependencies. A resume marks
 * the app foreground at once. A pause only schedules a check 500 ms later, so switching between
 * two activities does not report a trip to the background. That check runs through a Handler bound
 * to the Looper of the thread that constructed the tracker.
 */
package com.dorririx.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "com.dorririx.core.util.r";

    /**
     * Runs the task at once if the app is foreground. Otherwise it registers a one-shot listener
     * that removes itself and runs the task on the next onForeground. It needs getInstance to
     * return a tracker, so FragmentUtils.appContext must yield an Application.
     */
    public static void runWhenInForeground(final Runnable runnable) {

        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance(FragmentUtils.appContext);
        if (tracker.isForeground()) {
            runnable.run();
        } else {
            tracker.addListener(new AppStateListener() {
                @Override
                public void onForeground(Activity activity) {
                    // This is in the main thread!
                    tracker.removeListener(this); // so it only runs once
                    runnable.run();
                }

                @Override
                public void onBackground() {
                }
            });
        }
    }

    public static interface AppStateListener {
        public void onForeground(Activity activity);

        public void onBackground();
    }

    private static ActivityLifecycleTracker instance;

    /**
     * Installs lazily on the first call when the context's application context is an Application.
     * Otherwise, if nothing was installed earlier, it returns null.
     */
    public static ActivityLifecycleTracker getInstance(@NonNull Context context) {
        if (instance == null) {
            Context c = context.getApplicationContext();
            if (c instanceof Application) {
                install((Application) c);
            }
        }

        return instance;
    }

    /**
     * Later calls return the existing instance without registering again, so the callbacks and the
     * dependency listener are added only once.
     */
    public static ActivityLifecycleTracker install(Application app) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            app.registerActivityLifecycleCallbacks(instance);
            CoreDependencies dep = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke();
            instance.addListener(dep.getAppStateListener());
        }
        return instance;
    }


    /**
     * foreground is the reported state. paused records whether the last event was a pause, which
     * lets the delayed check see a resume that happened in between.
     */
    private boolean foreground = false, paused = true;
    private boolean inBaseActivity = false;
    private Handler handler = new Handler();
    /**
     * Holds the pending background check so that a later pause or resume can cancel it.
     */
    private Runnable backgroundRunnable;
    private WeakReference<Activity> resumedActivity;

    /**
     * Copy-on-write, so a listener can remove itself while the set is being iterated, as the
     * runWhenInForeground listener does. A duplicate add is ignored.
     */
    private Set<AppStateListener> listeners = new CopyOnWriteArraySet<AppStateListener>();

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public boolean isInBaseActivity() {
        return inBaseActivity;
    }

    public boolean isForeground() {
        return foreground;
    }

    /** The activity resumed last, while it lives. */
    public Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity and clears the reference only if the destroyed activity is the one
        // that was last resumed.
        if (getResumedActivity() == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof BaseActivity) {
            inBaseActivity = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof BaseActivity) {
            inBaseActivity = false;
        }
        paused = true;

        // At most one background check is pending: the previous one is cancelled before a new one
        // is posted.
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }

        // Example: activity A pauses at t=0 and B resumes at t=200 ms. The resume removes this
        // callback and clears paused, so nothing is reported. With no resume by t=500 ms, the
        // check finds foreground and paused both true and calls each listener's onBackground.
        handler.postDelayed(backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    AppLogger.logInfo(TAG, "went background");
                    for (AppStateListener l : listeners) {
                        // An exception from one listener is logged and the loop continues with the
                        // next listener.
                        try {
                            l.onBackground();
                        } catch (Exception exc) {
                            AppLogger.logError(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {

                    AppLogger.logInfo(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            inBaseActivity = true;
        }
        paused = false;
        resumedActivity = new WeakReference<>(activity);
        // Captured before foreground is set, so listeners fire only on a change from background to
        // foreground and not on every resume.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels any background check left pending by an earlier pause, since the app is visible
        // again.
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }


        if (wasBackground) {
            AppLogger.logInfo(TAG, "went foreground");
            for (AppStateListener l : listeners) {
                try {
                    l.onForeground(activity);
                } catch (Exception exc) {
                    AppLogger.logError(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            AppLogger.logInfo(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
