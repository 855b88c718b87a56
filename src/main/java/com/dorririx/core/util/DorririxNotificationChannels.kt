/*
 * Registers three notification channels with the system, with names taken from string resources.
 * `createChannelsIfSupported` is the entry point and does nothing below Android O. The channel ids
 * are the contract with posting code: NotificationUtils builds its notifications on
 * "default_channel", so that channel must exist before they are posted on O and later.
 */
package com.dorririx.core.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.dorririx.common.R
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

object DorririxNotificationChannels {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /**
     * Uses NotificationChannel, which exists only from API 26, so it is reached only through the
     * version check below.
     */
    private fun createChannels() {
        // The default channel and the high channel both use IMPORTANCE_HIGH and differ only in id
        // and display name.
        val defaultChannel = NotificationChannel("default_channel",
                resourceProvider.getString(R.string.default_txt),
                NotificationManager.IMPORTANCE_HIGH)
        val lowChannel = NotificationChannel("importance_low",
                resourceProvider.getString(R.string.imp_low),
                NotificationManager.IMPORTANCE_LOW)
        val highChannel = NotificationChannel("importance_high",
                resourceProvider.getString(R.string.imp_high),
                NotificationManager.IMPORTANCE_HIGH)
        // If getSystemService returns null, no channel is created.
        val notificationManager = FragmentUtils.appContext.getSystemService(NotificationManager::class.java)
        if (notificationManager != null) {
            notificationManager?.createNotificationChannel(defaultChannel)
        }
        if (notificationManager != null) {
            notificationManager?.createNotificationChannel(lowChannel)
        }
        if (notificationManager != null) {
            notificationManager?.createNotificationChannel(highChannel)
        }
    }

    fun createChannelsIfSupported() {
        // Devices below O have no notification channels, so there is nothing to register there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }
    }
}
