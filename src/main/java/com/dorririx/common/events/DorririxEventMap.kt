package com.dorririx.common.events

/**
 * An analytics event's parameters by name; a value that is missing is left out.
 */
class DorririxEventMap : LinkedHashMap<String, String>() {
    fun put(key: String, value: String?): String? = if (value == null) remove(key) else super.put(key, value)
}
