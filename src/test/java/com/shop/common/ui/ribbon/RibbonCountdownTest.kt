package com.shop.common.ui.ribbon

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RibbonCountdownTest {

    @Test
    fun remainingTimeIsShownAsHoursMinutesSeconds() {
        // 1 h 2 min 3.5 s left: the fraction is dropped, each field takes two digits.
        assertEquals("01:02:03", formatTimeMillis(3_723_500L))
        // Whole minutes still show their seconds.
        assertEquals("00:05:00", formatTimeMillis(300_000L))
    }

    @Test
    fun aDayOrMoreLeftCarriesTheDaysIntoTheHours() {
        // 1 day 1 h 2 min 3 s left.
        assertEquals("25:02:03", formatTimeMillis(90_123_000L))
    }

    @Test
    fun anEndTimeAlreadyReachedEndsTheCountdownAtOnce() {
        val emitted = runBlocking { countdownTimer(System.currentTimeMillis() - 1_000L).toList() }
        assertTrue(emitted.isEmpty())
    }
}
