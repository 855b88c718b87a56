package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreatorInviteStateMachineTest {

    @Test
    fun inviteIsBookedThenAcceptedThenJoinedAndRejectsEventsOnceCancelled() {
        val machine = CreatorInviteStateMachine().stateMachine

        machine.transition(Event.EventThree)
        assertEquals(InviteState.Booked, machine.state)
        val accepted = machine.transition(Event.EventThree) as StateMachine.Transition.Valid
        assertEquals(InviteState.Accepted, accepted.toState)
        assertEquals(SideEffect.SideEffectTwo, accepted.sideEffect)

        machine.transition(Event.EventNine)
        machine.transition(Event.EventTwo)
        assertEquals(InviteState.Joined, machine.state)

        val cancelled = CreatorInviteStateMachine().stateMachine
        cancelled.transition(Event.EventFour)
        val rejected = cancelled.transition(Event.EventThree)
        assertTrue(rejected is StateMachine.Transition.Invalid)
        assertEquals(InviteState.Cancelled, cancelled.state)
    }
}
