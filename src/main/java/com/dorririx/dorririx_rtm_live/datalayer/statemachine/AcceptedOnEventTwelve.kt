package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class AcceptedOnEventTwelve(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Accepted>
) :
    Function2<InviteState.Accepted, Event.EventTwelve, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Accepted,
        event: Event.EventTwelve
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.TimeOut, SideEffect.SideEffectEight) }

}
