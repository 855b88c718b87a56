package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object JoiningStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joining>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Joining>) {
        //EventSix
        state.on(StateMachine.Matcher.any(Event.EventSix::class.java), JoiningOnEventSix(state))
        //EventEight
        state.on(StateMachine.Matcher.any(Event.EventEight::class.java), JoiningOnEventEight(state))
        //EventOne
        state.on(StateMachine.Matcher.any(Event.EventOne::class.java), JoiningOnEventOne(state))
        //EventTwelve
        state.on(StateMachine.Matcher.any(Event.EventTwelve::class.java), JoiningOnEventTwelve(state))
    }
}
