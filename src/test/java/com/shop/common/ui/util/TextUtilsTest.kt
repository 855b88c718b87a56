package com.shop.common.ui.util

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class TextUtilsTest {
    @Test
    fun longTextIsCutToMaxCharWithFourDots() {
        assertEquals("Kurta ....", truncateText("Kurta for women", 10))
        assertEquals("Kurta", truncateText("Kurta", 10))
    }

    @Test
    fun anEmptyOrUnknownColourParsesToNothing() {
        assertEquals(null, parseColor(""))
        assertEquals(null, parseColor("#12"))
        assertEquals(Color(0xFF112233), parseColor("#112233"))
    }
}
