package com.dorririx.platform.feed.domain.data.datalistener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test

class GlobalFeedDataListenerImpTest {

    @Test
    fun forwardSwipesAreCountedApartFromAllSwipes() {
        val listener = GlobalFeedDataListenerImp(CoroutineScope(Dispatchers.Unconfined))

        listener.onSwipe(-1, 0) // the first story: no move
        listener.onSwipe(0, 1)  // forward
        listener.onSwipe(1, 2)  // forward
        listener.onSwipe(2, 1)  // back
        listener.onSwipe(-1, 3) // opened further down: forward
        listener.onSwipe(3, 3)  // same story

        assertEquals(3, listener.forwardCount)
        assertEquals(6, listener.getSwipeCount())

        listener.resetSwipeCount()
        assertEquals(0, listener.getSwipeCount())
        assertEquals(3, listener.forwardCount)
    }
}
