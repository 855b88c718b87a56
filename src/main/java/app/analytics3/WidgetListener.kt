/*
 * Marks a widget's load start, with optional media kind, and hiding.
 */
package app.analytics3

interface WidgetListener : BaseListener {
    fun onWidgetLoadStart(id: String, mediaType: MediaType? = null)
    fun onWidgetHidden()
}
