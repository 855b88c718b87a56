package com.dorririx.platform.live.page.presentation.liveviews

/** The trailer preview's screen, told what the viewer does on it (TrailerPreviewUiHandler). */
interface TrailerPreviewListener {
    /** The stream starts within the hour: the countdown runs. */
    fun setupTimer()

    fun onLiveNowClicked()

    fun closeParentFragment()

    fun onSetReminderClicked()

    fun onProfileClicked()

    fun onFollowClicked()
}
