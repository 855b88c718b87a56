/*
 * Formats a millisecond position as minutes:seconds:milliseconds, so 61005 gives 01:01:005. Null,
 * zero or a negative value gives Unknown.
 */
package com.melravo.playercore.utils

import android.annotation.SuppressLint

@SuppressLint("DefaultLocale")
fun formatPosition(positionMs: Long?): String {
    return if (positionMs != null && positionMs > 0) {
        val minutes = positionMs / 1000 / 60
        val seconds = positionMs / 1000 % 60
        val milliseconds = positionMs % 1000

        String.format(format = "%02d:%02d:%03d", minutes, seconds, milliseconds)
    } else {
        "Unknown"
    }
}
