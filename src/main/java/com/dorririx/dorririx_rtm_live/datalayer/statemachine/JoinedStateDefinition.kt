package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object JoinedStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joined>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joined>) {
        state.on(StateMachine.Matcher.any(Event.EventOne::class.java), JoinedOnEventOne(state))
        state.on(StateMachine.Matcher.any(Event.EventSix::class.java), JoinedOnEventSix(state))
    }
}
