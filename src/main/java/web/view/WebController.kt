/*
 * Declares web navigation operations: header-aware loading, reload, back, stop, history.
 */
package web.view

interface WebController {
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>)
    fun reload()
    fun goBack()
    fun stop()
    fun clearHistory()
    fun canGoBack(): Boolean
}
