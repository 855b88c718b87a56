package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CreatorInviteStateMachineTest {

    private val states = mutableMapOf<String, String>()
    private val store = object : InviteStateStore {
        override fun getStateById(id: String?) = states[id]?.let { InviteState.getState(it) }
        override fun updateState(id: String, toState: String) { states[id] = toState }
    }
    private val moves = MutableSharedFlow<InviteTransition>(replay = 10)

    private fun send(id: String, vararg events: InviteEvent) =
        runBlocking { events.map { CreatorInviteStateMachine(store, moves, id).sendEvent(it) } }

    @Test
    fun inviteIsBookedTwiceThenJoinsAndEventsAreRejectedOnceCancelled() {
        states["a"] = InviteState.Active.toString()
        assertEquals(listOf(true, true, true, true),
            send("a", InviteEvent.BookEvent, InviteEvent.BookEvent, InviteEvent.StartJoinEvent, InviteEvent.JoinEvent))
        assertEquals(listOf("Booked", "Accepted", "Joining", "Joined"), moves.replayCache.map { it.toState })
        // an unreachable joined user may join again until the sweep times it out
        assertEquals(listOf(true, true), send("a", InviteEvent.AllowJoinEvent, InviteEvent.TimeoutEvent))
        assertEquals(InviteState.Left.toString(), states["a"])

        states["b"] = InviteState.Active.toString()
        assertEquals(listOf(true, false, false), send("b", InviteEvent.CancelEvent, InviteEvent.BookEvent, InviteEvent.TimeoutEvent))
        assertEquals(InviteState.Cancelled.toString(), states["b"])
        assertEquals(listOf(false), send("unknown", InviteEvent.BookEvent))
    }
}
