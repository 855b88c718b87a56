package com.dorririx.common.extentions

import android.os.Bundle

object BundleExtensions {

    /**
     * The bundle's entries as text, for trackers that take string attributes; a null value becomes
     * "null", and a null bundle an empty map.
     */
    @JvmStatic
    fun toMap(bundle: Bundle?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        bundle?.keySet()?.forEach { key -> map[key] = bundle.get(key).toString() }
        return map
    }
}
