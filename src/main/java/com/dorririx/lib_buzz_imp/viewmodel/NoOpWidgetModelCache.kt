/*
 * Implements the widget registry without storing anything: every lookup and key request returns
 * null and every put is dropped, so callers always miss.
 */
package com.dorririx.lib_buzz_imp.viewmodel

import buzz.feed.WidgetRegistry
import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder

internal class NoOpWidgetModelCache : WidgetRegistry {

    override fun getWidgetKey(widget: WidgetModelHolder?): String? {
        return null
    }

    override fun getWidget(widgetId: String): WidgetModelHolder? {
        return null
    }

    override fun putWidget(widgetId: String, widgetModelHolder: WidgetModelHolder) {
    }
}
