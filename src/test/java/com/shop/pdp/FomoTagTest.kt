package com.shop.pdp

import com.shop.common.api.data.RibbonPosition
import com.shop.common.api.data.RibbonType
import com.shop.common.api.data.TimerMetaData
import com.shop.common.api.data.TimerRibbon
import com.shop.pdp.impl.ui.pdp.getFomoTag
import org.junit.Assert.assertEquals
import org.junit.Test

class FomoTagTest {

    /** The product page's fomo_tag follows a timer ribbon: its before text while it runs, after text once it has ended. */
    @Test
    fun timerRibbonTagsBeforeTextWhileRunningAndAfterTextOnceEnded() {
        val running = TimerRibbon(RibbonPosition.TOP_LEFT, RibbonType.TIMER, TimerMetaData("Sale ends soon", "Sale over", 1_765_900_000_000))
        assertEquals("Sale ends soon", getFomoTag(running))
        assertEquals("Sale over", getFomoTag(running.copy(metaData = TimerMetaData("Sale ends soon", "Sale over", null))))
    }
}
