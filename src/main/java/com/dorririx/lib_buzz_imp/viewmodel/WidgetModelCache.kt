/*
 * Keeps widget holders in an in-memory map keyed by id, and derives a key for a holder by
 * serializing it to JSON.
 */
package com.dorririx.lib_buzz_imp.viewmodel

import buzz.feed.WidgetRegistry
import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class WidgetModelCache : WidgetRegistry {
    /**
     * Putting a holder under an id already in the map replaces the earlier holder.
     */
    private val widgetModels = mutableMapOf<String, WidgetModelHolder>()
    override fun getWidgetKey(widget: WidgetModelHolder?): String? {
        // A null widget or any serialization exception yields null, so holders with equal content
        // share a key only when encoding succeeds.
        try {
            widget?.let {
                return Json.encodeToString(it)
            } ?: return null
        } catch (e: Exception) {
            return null
        }
    }

    override fun getWidget(widgetId: String): WidgetModelHolder? {
        return widgetModels[widgetId]
    }

    override fun putWidget(widgetId: String, widgetModelHolder: WidgetModelHolder) {
        widgetModels[widgetId] = widgetModelHolder
    }
}
