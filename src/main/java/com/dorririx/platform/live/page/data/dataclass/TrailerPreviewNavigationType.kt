package com.dorririx.platform.live.page.data.dataclass

/** Where a trailer preview sends the viewer: follow its creator, a reminder, the profile, or the stream now live. */
enum class TrailerPreviewNavigationType {
    FOLLOW,
    REMINDER,
    PROFILE,
    LIVE_NOW
}
