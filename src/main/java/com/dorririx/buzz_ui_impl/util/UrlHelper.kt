/*
 * Extracts section ids from trend and profile-section URLs and wraps the system clock and UUID
 * generation.
 */
package com.dorririx.buzz_ui_impl.util

import android.net.Uri
import java.util.UUID

object UrlHelper {

    /**
     * Returns the last path segment, so "/profile/section/42" gives "42". A blank or "trends"
     * segment, a non-matching URL, or a parse throwing UnsupportedOperationException gives null.
     */
    internal fun extractSectionId(url: String?): String? = if (url == null || (!url.contains("trends") && !url.contains("profile/section"))) {
        null
    } else {
        try {
            Uri.parse(url).pathSegments.lastOrNull()?.let { if (it.isBlank() || it == "trends") null else it }
        } catch (e: UnsupportedOperationException) {
            null
        }
    }

    /**
     * A null URL counts as not a trend.
     */
    internal fun isTrendUrl(url: String?) = url?.contains("trends") ?: false

    internal fun currentTimeMillis() = System.currentTimeMillis()

    internal fun randomUuid() = UUID.randomUUID().toString()
}
