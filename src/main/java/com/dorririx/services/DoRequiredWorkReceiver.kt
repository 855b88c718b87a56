/*
 * On every broadcast, logs the call, syncs notifications through Utilities with false, then
 * enqueues work through WorkScheduler with true. The intent is ignored, so any action triggers
 * both steps.
 */
package com.dorririx.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorririx.core.util.Logger
import com.dorririx.util.Utilities
import com.dorririx.util.WorkScheduler

class DoRequiredWorkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Logger.debug("IvaAPP -&gt;", "onPerformSync on Alarm call")
        Utilities.syncNotifications(context, false)
        WorkScheduler.enqueue(context, true)
    }

}
