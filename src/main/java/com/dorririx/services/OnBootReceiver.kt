/*
 * Runs the same steps as DoRequiredWorkReceiver on every broadcast: it syncs notifications with
 * false, then enqueues WorkScheduler work with true. It logs through android.util.Log and never
 * checks the intent.
 */
package com.dorririx.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorririx.util.Utilities
import com.dorririx.util.WorkScheduler

class OnBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d("IvaAPP -&gt;", "onPerformSync on Boot call")
        Utilities.syncNotifications(context, false)
        WorkScheduler.enqueue(context, true)
    }

}
