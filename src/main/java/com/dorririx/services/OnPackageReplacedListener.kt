/*
 * Reruns the notification sync and WorkScheduler enqueue after a package-replaced or package-added
 * broadcast, but only when that broadcast names this app's own package. Other actions and other
 * packages are ignored.
 */
package com.dorririx.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorririx.core.util.Logger
import com.dorririx.util.Utilities
import com.dorririx.util.WorkScheduler

class OnPackageReplacedListener: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.debug("IvaAPP -&gt;", "onPerformSync on packageReplace call")
        if (intent?.action == Intent.ACTION_PACKAGE_REPLACED || intent?.action == Intent.ACTION_PACKAGE_ADDED) {
            val packageName = intent.data


            // The data URI has the form package:<name>, so a null URI or another app's name
            // returns here before any work is done.
            if (packageName?.toString() != "package:" + context.packageName)
                return

            Utilities.syncNotifications(context, false)
            WorkScheduler.enqueue(context, true)
        }
    }
}
