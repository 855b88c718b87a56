package app.urlutil

import android.net.Uri

fun normalizeUrl(url: String?): String? {
    // Upgrades an http url to https
    return url?.toHttps()
}

/**
 * Returns null when the list is null, the index is past its end, or the url is null.
 */
fun resolveVideoUrl(url: String?, extensionVideoPrefList: List<String>?, index: Int): String? {
    return buildVideoUrl(url, extensionVideoPrefList, index)
}

private fun String.toHttps(): String {
    val uri = Uri.parse(this)
    if (uri.scheme != null && uri.scheme == "http") {
        // Only the scheme is replaced, the url starts with it
        return this.replaceFirst("http", "https")
    }
    return this
}

private fun replaceVideoFormat(originalUrl: String, videoFormat: String): String {
    // Removes every ".org" occurrence in the last path segment, leaving the host untouched.
    val lastSlash = originalUrl.lastIndexOf('/') + 1
    val removedVideo = originalUrl.substring(0, lastSlash) +
        removeSubstring(originalUrl.substring(lastSlash), ".org")
    val lastDotParts = stripLastExtension(removedVideo)
    // For "clip.org.mp4" and ".webm": "clip.mp4", then "clip", then "clip.webm".
    return lastDotParts + videoFormat
}

private fun stripLastExtension(url: String): String {
    val position = findNthFromEnd(url, '.', 1)
    // Position is just after the last dot, so position - 1 drops the dot too; the url must contain
    // a dot.
    return url.substring(0, position - 1)
}

private fun buildVideoUrl(
    originalVideoUrl: String?,
    extensionVideoPrefList: List<String>?,
    index: Int
): String? {
    return extensionVideoPrefList?.let {
        if (index < extensionVideoPrefList.size) {
            originalVideoUrl?.let {
                // Local asset and resource urls are returned unchanged.
                if (!originalVideoUrl.contains("android_asset") && !originalVideoUrl.contains(
                        "android.resource://"
                    )
                ) {
                    return@let replaceVideoFormat(
                        originalVideoUrl,
                        extensionVideoPrefList[index]
                    )
                }
                return@let originalVideoUrl
            }
        } else null
    }
}

// Returns the position just after the nLastIndex-th occurrence of requiredChar counted from the end, or 0 if absent
private fun findNthFromEnd(str: String, requiredChar: Char, nLastIndex: Int): Int {
    var count = 0
    var i: Int = str.length - 1
    while (i >= 0) {
        if (str[i] == requiredChar) {
            count++
        }
        if (count == nLastIndex) {
            break
        }
        i--
    }
    return i + 1
}

private fun removeSubstring(url: String, subString: String): String {
    return url.replace(subString, "")
}
