package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CreationStreamStateVMTest {

    @Test
    fun streamMovesOnlyFromTheExpectedStateAndStepsPendingToLive() = runBlocking {
        val vm = CreationStreamStateVM()

        assertFalse(vm.updateStreamState(StreamState.Live, oldExpectedState = StreamState.Pending))
        assertTrue(vm.updateStreamState(StreamState.Pending, oldExpectedState = StreamState.Initial))
        assertFalse(vm.updateStreamState(StreamState.Pending))

        vm.updateStreamPendingOrReady()
        assertEquals(StreamState.Ready, vm.state.value)
        vm.updateStreamPendingOrReady()
        assertEquals(StreamState.Live, vm.state.value)
        vm.updateStreamPendingOrReady()
        assertEquals(StreamState.Live, vm.state.value)
    }
}
