package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object AcceptedStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Accepted>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Accepted>) {
        // EventNine
        state.on(StateMachine.Matcher.any(Event.EventNine::class.java), AcceptedOnEventNine(state))
        // EventTen
        state.on(StateMachine.Matcher.any(Event.EventTen::class.java), AcceptedOnEventTen(state))
        // EventTwelve
        state.on(StateMachine.Matcher.any(Event.EventTwelve::class.java), AcceptedOnEventTwelve(state))
        // EventEleven
        state.on(StateMachine.Matcher.any(Event.EventEleven::class.java), AcceptedOnEventEleven(state))
    }
}
