package com.dorririx.creation.util.cameraFragmentHelpers

import org.junit.Assert.assertEquals
import org.junit.Test

class FxCategoryMaskTest {

    @Test
    fun categoryAndStoryTypeSelectTheirMasks() {
        assertEquals(0x04, FxCategoryMask.getMaskForCategoryType("PRE_BACKGROUNDS"))
        assertEquals(0x07, FxCategoryMask.getMaskForCategoryType("UNKNOWN"))
        assertEquals(0x01, FxCategoryMask.getMaskForStoryType(4))
        assertEquals(0x07, FxCategoryMask.getMaskForStoryType(3))
    }
}
