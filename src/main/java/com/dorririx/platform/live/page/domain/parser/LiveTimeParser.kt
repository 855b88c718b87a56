package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.utils.DateTimeUtil

/** Formats a live story's times for its labels. */
object LiveTimeParser {
    /** The clock time of [time] (epoch milliseconds), as "9:30 PM". */
    fun formatTime(time: Long): String = DateTimeUtil.formatTime(time)
}
