/*
 * Declares deeplink entry points; openDeeplink also takes optional local widget data, null by
 * default.
 */
package app.deeplink

import android.content.Context

/** Opens and handles deeplinks. */
interface DeeplinkOpener {
    fun handleDeeplink(context: Context?, deeplink: String?): Unit

    fun openDeeplink(context: Context?, url: String?, localWidgetData: String? = null): Unit
}
