/*
 * Opens URLs or launches from an Activity; every argument is nullable.
 */
package app.links

import android.app.Activity
import android.content.Context

interface ExternalLinkHandler {
    fun openUrl(context: Context?, url: String?)

    fun launchFromActivity(activity: Activity?)
}
