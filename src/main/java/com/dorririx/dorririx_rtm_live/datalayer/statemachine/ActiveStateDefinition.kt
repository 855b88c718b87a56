package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object ActiveStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Active>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Active>) {
        state.on(StateMachine.Matcher.any(Event.EventThree::class.java), ActiveOnEventThree(state))
        // EventFour
        state.on(StateMachine.Matcher.any(Event.EventFour::class.java), ActiveOnEventFour(state))
        // EventTwelve
        state.on(StateMachine.Matcher.any(Event.EventTwelve::class.java), ActiveOnEventTwelve(state))
        // EventFive
        state.on(StateMachine.Matcher.any(Event.EventFive::class.java), ActiveOnEventFive(state))
    }
}
