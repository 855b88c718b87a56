/*
 * Receives back or close requests the WebView cannot handle itself.
 */
package app.webbridge

interface NavigationCallback {
    fun onBackRequested()
}
