/*
 * Forwards each of the six lifecycle callbacks (create, start, resume, pause, stop, destroy) to
 * the injected LifecycleProvider as the matching LifecycleEvent. It only receives events once it
 * has been added as an observer to an Android Lifecycle, and every override runs the default super
 * method before tracking the event.
 */
package com.shop.injector.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.shop.sdk.lifecycle.LifecycleEvent
import com.shop.sdk.lifecycle.LifecycleProvider

/**
 *  Observer to listen to lifecycle events and propagate them to a [LifecycleProvider].
 */
class TrackingLifecycleObserver(
    private val lifecycleTracker: LifecycleProvider,
) : DefaultLifecycleObserver {

    /**
     * The owner is not passed on, so only the event kind reaches the tracker; if one observer
     * watches several owners, their events cannot be told apart.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        lifecycleTracker.track(LifecycleEvent.ON_CREATE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        lifecycleTracker.track(LifecycleEvent.ON_DESTROY)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        lifecycleTracker.track(LifecycleEvent.ON_PAUSE)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        lifecycleTracker.track(LifecycleEvent.ON_RESUME)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        lifecycleTracker.track(LifecycleEvent.ON_START)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        lifecycleTracker.track(LifecycleEvent.ON_STOP)
    }
}
