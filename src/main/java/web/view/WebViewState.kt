/*
 * Sealed web view state whose single case carries URL and headers.
 */
package web.view

sealed class WebViewState {
    data class Url(val url: String, val additionalHttpHeaders: Map<String, String>) : WebViewState()
}
