package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import ur.LiveCardView

/**
 * The texts of an upcoming stream's card, from its streamer's start: its day and its time (the
 * subtitle), the time left until it goes live ("Live in mm:ss", or "Live now" once started), and,
 * on each tick of its widget's timer, the card's progress towards the start or its live state.
 */
class CustomCardBinding(private val cardView: LiveCardView) {

    private var startTime: Long? = null
    private var boundAt = 0L

    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    fun bind(streamer: Streamer) {
        startTime = streamer.timeStamp
        boundAt = System.currentTimeMillis()
    }

    fun getPrimaryText(): String = formatStart("EEE, d MMM")

    fun getSecondaryText(): String = formatStart("h:mm a")

    /** Empty when the streamer gives no start. */
    fun getScheduleText(): String {
        val left = timeLeft() ?: return ""
        if (left <= 0) return resourceProvider.getString(R.string.live_now)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(left)
        return resourceProvider.getFormattedString(R.string.live_in_dynamic_text, "%02d".format(seconds / 60), "%02d".format(seconds % 60))
    }

    fun onTimerTick() {
        val start = startTime ?: return
        if (start <= System.currentTimeMillis()) {
            cardView.showLive()
        } else {
            cardView.showProgress(getScheduleText(), seconds(System.currentTimeMillis() - boundAt), seconds(start - boundAt))
        }
    }

    fun onTimerFinished() = cardView.showLive()

    private fun timeLeft() = startTime?.let { it - System.currentTimeMillis() }

    private fun seconds(millis: Long) = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()

    private fun formatStart(pattern: String) =
        startTime?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(Date(it)) }.orEmpty()
}
