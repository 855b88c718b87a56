/*
 * Factory that builds a new AppBroadcastReceiver on every invocation, keeping no shared instance.
 */
package com.dorririx.appComponent.activities

import nh.AppBroadcastReceiver

internal object RootActivityAppBroadcastReceiver : () -> AppBroadcastReceiver {
    override fun invoke(): AppBroadcastReceiver {
        return AppBroadcastReceiver()
    }
}
