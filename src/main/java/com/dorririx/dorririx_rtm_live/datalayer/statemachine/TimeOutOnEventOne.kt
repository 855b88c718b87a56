package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class TimeOutOnEventOne(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.TimeOut>
) :
    Function2<InviteState.TimeOut, Event.EventOne, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.TimeOut,
        event: Event.EventOne
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Left, SideEffect.SideEffectOne) }
}
