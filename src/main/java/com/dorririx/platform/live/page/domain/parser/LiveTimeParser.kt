package com.dorririx.platform.live.page.domain.parser

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats a live story's times for its labels. */
object LiveTimeParser {
    /** The clock time of [time] (epoch milliseconds), as "9:30 PM". */
    fun formatTime(time: Long): String =
        SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(time))
}
