package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Graph.State.TransitionTo

class ActiveOnEventFour(
    private val stateDefinition: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Active>
) :
    Function2<InviteState.Active, Event.EventFour, TransitionTo<InviteState, SideEffect>> {
    override fun invoke(
        state: InviteState.Active,
        event: Event.EventFour
    ): TransitionTo<InviteState, SideEffect> =
        with(stateDefinition) { state.transitionTo(InviteState.Cancelled, SideEffect.SideEffectThree) }

}
