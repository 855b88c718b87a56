package com.dorririx.lib_gating_api

import com.russhwolf.settings.a_2

interface Feature {

    val key: String

    val value: Any?

    val description: String

    /**
     * Map key in the registry; remote features use their remote key here.
     */
    val uniqueKey: String

    val prefs: a_2

    fun isEnabled(): Boolean
}
