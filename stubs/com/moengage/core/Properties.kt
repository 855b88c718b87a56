// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core

/** The attributes tracked with an event. */
class Properties {
    val attributes: MutableMap<String, Any?> = LinkedHashMap()

    fun addAttribute(attributeName: String, attributeValue: Any?): Properties = apply {
        attributes[attributeName] = attributeValue
    }
}
