/*
 * Wraps a JSONObject of widget properties. The copy constructor reuses the same JSONObject
 * reference rather than copying it.
 */
package widget

import org.json.JSONObject

open class WidgetProperties(private val properties: JSONObject) {

    override fun toString(): String {
        return "WidgetProperties('properties':$properties)"
    }

    constructor(widgetProperties: WidgetProperties) : this(widgetProperties.properties)
}
