package com.dorririx.ai_creation_impl.utils.poller

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import polling.PollStrategy

class SimplePollerImplTest {

    @Test
    fun pollsUntilTheStrategyStopsItAndThenIsNoLongerRunning() = runBlocking {
        var calls = 0
        // Elapsed time grows by one interval per poll: 0, 10, 20 go on, 30 ends the polling.
        val strategy = object : PollStrategy {
            override fun shouldContinuePolling(pollInterval: Long, elapsedPollTime: Long) = elapsedPollTime < 30
        }
        val poller = Poller.createPoller<Int>(this, 10L, strategy)

        poller.poll { ++calls }.join()

        assertEquals(3, calls)
        assertFalse(poller.isRunning())
    }
}
