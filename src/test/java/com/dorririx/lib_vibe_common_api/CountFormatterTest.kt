package com.dorririx.lib_vibe_common_api

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class CountFormatterTest {

    @Test
    fun countsAreAbbreviatedWithTheLargestFittingSuffix() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            assertEquals("999", CountFormatter.format(999))
            assertEquals("1.5k", CountFormatter.format(1_500))
            assertEquals("-2.0M", CountFormatter.format(-2_000_000))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
