/*
 * Callbacks a host receives for visibility changes, navigation paths and closing.
 */
package app.callbacks

interface WebViewListener {
    fun onVisibilityChange(visibility: Int )
    fun onNavigate(path: String)
    fun onClose()
}
