/*
 * Lazily reads the platform's loader texts, parses them as a JSON string list and caches the
 * result for later calls.
 */
package com.dorririx.lib_vibe_ui.loader

import android.text.TextUtils
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_vibe_common_api.PlatformFactory

object LoaderTextProvider {
    private var cachedTexts: List<String>? = null

    fun loadTexts(): List<String> {
        // The cache fills only from non-empty JSON; otherwise the fallback is returned and the
        // platform is asked again on the next call.
        if (cachedTexts == null) {
            val platform = PlatformFactory.createPlatform()
            val json = platform.vibeLoaderText
            if (!TextUtils.isEmpty(json)) {
                cachedTexts = GsonParser.fromJsonList(json, String::class.java)
            }
        }
        return cachedTexts ?: listOf("")
    }
}
