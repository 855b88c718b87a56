package com.dorririx.common.utils

import android.app.Application
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateFormatUtilsTest {

    @Test
    fun isoDateIsWrittenInUtcOnADeviceInAnotherZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            assertEquals("1970-01-01T00:00:00.000Z", DateFormatUtils.formatIsoDate(0L))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
