/*
 * Declares activity start/stop hooks alongside a nullable gpid value.
 */
package app.ui.activity

import android.app.Activity

interface ActivityCallbacks {

    val gpid: String?
    fun onActivityStarted(activity: Activity)
    fun onActivityStopped(activity: Activity)
}
