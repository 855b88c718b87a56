package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class JoiningOnEventOne(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joining>
) :
    Function2<InviteState.Joining, Event.EventOne, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Joining,
        event: Event.EventOne
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Left, SideEffect.SideEffectOne) }

}
