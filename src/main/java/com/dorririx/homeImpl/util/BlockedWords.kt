/*
 * Lazily parses a JSON list of strings from the loaderTextFeatures registry value and caches it
 * after the first non-empty read.
 */
package com.dorririx.homeImpl.util

import android.text.TextUtils
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser

object BlockedWords {

    private var cachedWords: List<String>? = null

    val wordList: List<String>
        get() {
            if (cachedWords == null) {
                val textFeatures = FeatureRegistriesComponentHolder.getComponent().loaderTextFeatures
                if (!TextUtils.isEmpty((textFeatures.loaderText.value as? String))) {
                    cachedWords = GsonParser.fromJsonList((textFeatures.loaderText.value as? String),
                            String::class.java)
                }
            }
            // Without a non-empty value nothing is cached, so the registry is read again on the
            // next access.
            return cachedWords ?: listOf("")

        }
}
