package app.extensions

import android.net.Uri

/**
 * Parses the string as a [Uri], or returns null if parsing fails.
 */
fun String?.toUriOrNull(): Uri? {
    return try {
        Uri.parse(this)
    } catch (e: Exception) {
        null
    }
}
