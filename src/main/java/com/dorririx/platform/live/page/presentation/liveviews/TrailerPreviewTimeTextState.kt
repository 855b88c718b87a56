package com.dorririx.platform.live.page.presentation.liveviews

/** What the trailer preview's time chip shows for the stream's start (LiveTimeParser.getTimeInfo). */
enum class TrailerPreviewTimeTextState {
    LIVE_NOW,
    WITHIN_SIXTY_MIN,
    OTHER,
    INVALID
}
