package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class RefusedOnEventOne(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Refused>
) :
    Function2<InviteState.Refused, Event.EventOne, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Refused,
        event: Event.EventOne
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Left, SideEffect.SideEffectOne) }
}
