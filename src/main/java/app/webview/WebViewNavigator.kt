/*
 * Opens a given non-null URL in a web view bottom sheet.
 */
package app.webview

interface WebViewNavigator {
    fun openWebViewBottomSheet(url: String)
}
