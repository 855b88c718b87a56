package com.shop.common.ui.util

import org.junit.Assert.assertEquals
import org.junit.Test

class EventThrottlerTest {

    @Test
    fun aRepeatWithinTheWindowIsDroppedAndEachThrottlerHasItsOwnWindow() {
        var clicks = 0
        val throttler = EventThrottler.createThrottler()
        throttler.invokeThrottled { clicks++ }
        throttler.invokeThrottled { clicks++ }
        EventThrottler.createThrottler().invokeThrottled { clicks++ }
        assertEquals(2, clicks)
    }
}
