package com.dorririx.core.util

import android.util.Log
import android.util.Pair

/**
 * The creation screens' event log: an event is a category, an action and a label (the screen or
 * class that sends it) with optional parameters. Every event goes to the engagement tracker; a
 * level that is a log priority (Log.VERBOSE to Log.ASSERT) also writes it to the log, -1 sends it
 * to the tracker only.
 */
object Analytics {

    @JvmStatic
    fun logEvent(category: String, action: String?, label: String?, params: Map<String, *>?, level: Int) {
        val attributes = LinkedHashMap<String, Any?>()
        params?.let { attributes.putAll(it) }
        attributes["action"] = action
        attributes["label"] = label
        if (level in Log.VERBOSE..Log.ASSERT) {
            attributes["level"] = level
            Log.println(level, label ?: category, "$category $action ${params ?: ""}")
        }
        AvUtils.logEvent(category, attributes)
    }

    /** The pairs as an event's parameters, in their order. */
    @JvmStatic
    fun constructMap(vararg pairs: Pair<String, *>): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (pair in pairs) {
            map[pair.first] = pair.second
        }
        return map
    }
}
