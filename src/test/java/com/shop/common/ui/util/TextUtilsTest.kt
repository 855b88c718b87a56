package com.shop.common.ui.util

import org.junit.Assert.assertEquals
import org.junit.Test

class TextUtilsTest {
    @Test
    fun longTextIsCutToMaxCharWithFourDots() {
        assertEquals("Kurta ....", truncateText("Kurta for women", 10))
        assertEquals("Kurta", truncateText("Kurta", 10))
    }
}
