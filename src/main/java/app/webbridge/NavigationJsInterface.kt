/*
 * Contract for navigation calls that page JavaScript may make on the bridge.
 */
package app.webbridge

import android.webkit.JavascriptInterface

interface NavigationJsInterface {

    @JavascriptInterface
    fun goBack()

    @JavascriptInterface
    fun close()
}
