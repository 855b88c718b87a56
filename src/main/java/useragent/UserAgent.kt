package useragent

/**
 * Keeps only the characters an HTTP header value may hold (tab and printable ASCII), so a user
 * agent built from the app name and device strings can't make OkHttp reject the request.
 */
fun String?.toSafeUserAgent(): String? =
    this?.filter { it == '\t' || it in '\u0020'..'\u007e' }
