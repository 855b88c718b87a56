package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class JoinedOnEventSix(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joined>
) :
    Function2<InviteState.Joined, Event.EventSix, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Joined,
        event: Event.EventSix
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Left, SideEffect.SideEffectFive) }
}
