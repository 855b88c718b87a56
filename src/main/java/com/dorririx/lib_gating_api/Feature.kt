/*
 * Common read-only shape of a feature flag, backed by its own Settings store.
 */
package com.dorririx.lib_gating_api

import com.russhwolf.settings.Settings

interface Feature {

    val key: String

    val value: Any?

    val description: String

    val uniqueKey: String

    val prefs: Settings

    val isEnabled: Boolean
}
