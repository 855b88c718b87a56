/*
 * Wraps Android SharedPreferences in SharedPreferencesSettings so that BaseRegistry is built on
 * the Settings interface instead of the Android type.
 */
package com.dorririx.lib_gating_api

import android.content.SharedPreferences
import com.dorririx.lib_gating_impl.FeatureMapHolder
import com.russhwolf.settings.SharedPreferencesSettings

abstract class PreferenceFeatureRegistry internal constructor(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : BaseRegistry(environment, SharedPreferencesSettings(prefs), featureHolder)
