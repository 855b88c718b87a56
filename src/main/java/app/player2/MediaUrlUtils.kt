/*
 * Classifies media URLs by a full web-URL match plus a case-insensitive file-extension suffix, and
 * holds small string and size formatting helpers.
 */
package app.player2

import androidx.core.util.PatternsCompat

/**
 * A query string after the extension, as in .m3u8?x=1, fails the suffix test.
 */
fun String?.isHls(): Boolean {
    if (this == null) return false
    return PatternsCompat.WEB_URL.matcher(this).matches() && this.endsWith(".m3u8", ignoreCase = true)
}

fun String?.isDash(): Boolean {
    if (this == null) return false
    return PatternsCompat.WEB_URL.matcher(this).matches() && this.endsWith(".mpd", ignoreCase = true)
}

fun String?.isWebm(): Boolean {
    if (this == null) return false
    return PatternsCompat.WEB_URL.matcher(this).matches() && this.endsWith(".webm", ignoreCase = true)
}

fun String?.isMp4(): Boolean {
    if (this == null) return false
    return PatternsCompat.WEB_URL.matcher(this).matches() && this.endsWith(".mp4", ignoreCase = true)
}

fun String?.isHlsOrDash(): Boolean {
    return this.isHls() || this.isDash()
}

fun String?.isStreamingOrMp4(): Boolean {
    return this.isHlsOrDash() || this.isMp4()
}

fun String.getStreamType(): StreamType {
    return when {
        isHls() -> HlsStreamType
        isDash() -> DashStreamType
        isWebm() -> WebmStreamType
        isMp4() -> Mp4StreamType
        else -> UnknownStreamType
    }
}

/**
 * Clamps the start index at 0, so "abc" with 5 returns "abc".
 */
fun String.takeLastChars(charLength: Int): String {
    return this.substring((this.length - charLength).coerceAtLeast(0))
}

/**
 * Divides bytes by 1,048,576 and keeps two decimals in the default locale, so 1572864 gives "1.50
 * Mb".
 */
fun Long.formatMegabytes(): String =
    "%.2f Mb".format(this / (1024.0 * 1024.0))
