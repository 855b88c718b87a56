package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.utils.DateTimeUtil
import com.dorririx.platform.live.page.presentation.liveviews.TrailerPreviewTimeTextState

/** Formats a live story's times for its labels. */
object LiveTimeParser {
    /** The clock time of [time] (epoch milliseconds), as "9:30 PM". */
    fun formatTime(time: Long): String = DateTimeUtil.formatTime(time)

    /**
     * A trailer's time chip for a stream that starts at [scheduledAt] (epoch milliseconds), seen at
     * [now]: no time is invalid, a start passed is live now, one within the hour counts down (the
     * preview's timer writes the text), a later one shows its clock time.
     */
    fun getTimeInfo(now: Long, scheduledAt: Long?): Pair<String?, TrailerPreviewTimeTextState> = when {
        scheduledAt == null -> null to TrailerPreviewTimeTextState.INVALID
        scheduledAt <= now -> null to TrailerPreviewTimeTextState.LIVE_NOW
        scheduledAt - now <= HOUR_MS -> null to TrailerPreviewTimeTextState.WITHIN_SIXTY_MIN
        else -> formatTime(scheduledAt) to TrailerPreviewTimeTextState.OTHER
    }

    private const val HOUR_MS = 60 * 60 * 1000L
}
