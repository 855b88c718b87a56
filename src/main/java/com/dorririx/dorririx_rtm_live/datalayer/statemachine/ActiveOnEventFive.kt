package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class ActiveOnEventFive(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Active>
) :
    Function2<InviteState.Active, Event.EventFive, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Active,
        event: Event.EventFive
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Refused, SideEffect.SideEffectThree) }

}
