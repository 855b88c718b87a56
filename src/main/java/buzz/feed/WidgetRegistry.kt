/*
 * Stores and looks up WidgetModelHolder entries by widget id; getWidgetKey may return null.
 */
package buzz.feed

import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder

interface WidgetRegistry {
    fun getWidget(widgetId: String): WidgetModelHolder?
    fun putWidget(widgetId: String, widgetModelHolder: WidgetModelHolder)
    fun getWidgetKey(widget: WidgetModelHolder?): String?
}
