package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object TimeOutStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.TimeOut>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.TimeOut>) {
        state.on(StateMachine.Matcher.any(Event.EventOne::class.java), TimeOutOnEventOne(state))
    }
}
