/*
 * Requests the model list for a given callback, taking the endpoint from the lite config when it
 * is enabled and otherwise from BaseUrlProvider.
 */
package com.dorririx.palette

import com.dorririx.core.util.BaseUrlProvider
import com.dorririx.core.util.ConfigManager
import com.dorririx.core.util.NetworkUtils
import com.dorririx.core.util.NetworkUtils.ResponseCallback
import com.dorririx.util.LanguageManager

internal object GetModelListCallback : (ResponseCallback) -> Unit {
    override operator fun invoke(callback: ResponseCallback) {
        if (ConfigManager.isLiteConfigEnabled()) {
            val liteConfig = ConfigManager.getLiteConfig()
            // If lite config is enabled but null, or its path is null, no request is made and the
            // callback is never invoked.
            if (liteConfig != null) {
                val urlSuffix = liteConfig.getModelListPath()
                urlSuffix?.let {
                    // A path that starts with http is used as is; a relative one such as "/models"
                    // is appended to the lite base URL.
                    val url = if (it.startsWith("http") || it.startsWith("https")) {
                        it
                    } else {
                        liteConfig.getBaseUrl() + it

                    }
                    val headerMap = HashMap<String, String>()
                    // Only the lite request carries the lang header.
                    headerMap.put("lang", LanguageManager.getLanguage())
                    NetworkUtils.getWithHeaders(url, headerMap, callback)

                }

            }
        } else {
            NetworkUtils.get(BaseUrlProvider.getModelListUrl(), callback)
        }
    }
}
