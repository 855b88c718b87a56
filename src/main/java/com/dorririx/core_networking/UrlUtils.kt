package com.dorririx.core_networking

import io.ktor.http.URLProtocol

/**
 * Resolves this URL against the provided [domain].
 * If this URL is null, [domain] is returned; if it is already fully qualified, it is returned as is.
 * Otherwise, '#' and spaces are encoded and it is appended to the domain.
 */
fun String?.resolveUrl(domain: String?): String? {
    if (this == null) {
        return domain
    }
    return if (this.startsWith(URLProtocol.HTTPS.name) || this.startsWith(URLProtocol.HTTP.name)) {
        this
    } else {
        "$domain${this.replace("#", "%23").replace(" ", "%20")}"
    }
}

/**
 * Splits the path segments from this URL.
 *
 * @return A list of **non-empty** path segments, or null if the URL is null or empty
 * or no path is found in a fully qualified URL.
 */
fun String?.splitPathSegments(): List<String>? {
    if (this.isNullOrEmpty()) {
        return null
    }

    // Regex to capture the path after the domain/host.
    // It looks for 'http' or 'https', followed by ://, then the host (anything not a '/'),
    // and then captures the path up to any query or fragment.
    val regex = Regex("https?://[^/]+(/[^?#]*)")

    return if (this.startsWith("https") || this.startsWith("http")) {
        // Find the first match of the regex pattern.
        regex.find(this)
            // Get the captured group 1, which is the path
            ?.groups?.get(1)
            // Get the string value of the captured group
            ?.value
            // Split the path by '/' and filter out any empty strings resulting from leading/trailing slashes.
            ?.split("/")
            ?.filter { it.isNotEmpty() }
    } else {
        // Handle relative path: remove query params, split, and filter empty strings.
        this.substringBefore("?")
            .split("/")
            .filter { it.isNotEmpty() }
    }
}

/**
 * Returns true if every path segment of this URL equals the segment at the same
 * position in [segments]. Case-sensitive comparison.
 */
fun String?.pathMatches(segments: List<String>): Boolean {
    if (this == null) return false
    val urlSegments = this.splitPathSegments() ?: return false

    // Zip ensures we compare up to the shortest list length
    val pairs = urlSegments.zip(segments)
    if (pairs.isEmpty()) return false

    return  pairs.all { (first, second) ->
        first == second
    }
}
