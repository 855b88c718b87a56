/*
 * Keeps notification settings in memory and mirrors them to DorririxPrefs. On first access, the
 * init block loads the saved URL, falling back to the built-in default, and the enabled flag,
 * defaulting to false. Each setter updates its field and persists the value under the same key.
 */
package com.dorririx.core.util

import com.dorririx.libPreference.sharedPref.DorririxPrefs

object NotificationConfig {

    private val NOTIFICATION_INTERVAL_MS: Long = 1000 * 3600

    private var notificationsEnabled: Boolean

    private var notificationUrl: String = "https://px.notify.example/Jkjkj/pushNotification"

    init {
        val prefs = DorririxPrefs
        notificationUrl = prefs.getString("notification_url_key", notificationUrl)!!
        notificationsEnabled = prefs.getBoolean("notification_show_key", false)
    }


    fun setNotificationsEnabled(showNotification: Boolean) {
        this.notificationsEnabled = showNotification
        DorririxPrefs.saveBoolean("notification_show_key", showNotification)
    }

    /**
     * The delay is only persisted; no copy is kept in memory.
     */
    fun setNextNotificationDelay(time: Long) {
        DorririxPrefs.saveLong("next_notification_dur_key", time)
    }

    fun setNotificationUrl(url: String) {
        this.notificationUrl = url
        DorririxPrefs.saveString("notification_url_key", url)
    }
}
