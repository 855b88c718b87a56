/*
 * Reads the app_src query parameter from a URL. It returns null on null input, when the parameter
 * is absent, or when parsing throws.
 */
package app.url

import android.net.Uri

fun getAppSource(url: String?): String? {
    return try {
        url?.let {
            Uri.parse(it).getQueryParameter("app_src")
        }
    } catch (e: Exception) {
        null
    }
}
