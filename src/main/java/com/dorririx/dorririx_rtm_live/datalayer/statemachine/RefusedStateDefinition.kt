package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object RefusedStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Refused>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Refused>) {
        state.on(StateMachine.Matcher.any(Event.EventOne::class.java), RefusedOnEventOne(state))
    }
}
