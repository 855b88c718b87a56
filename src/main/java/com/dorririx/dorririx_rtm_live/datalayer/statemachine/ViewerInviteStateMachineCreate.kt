package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

class ViewerInviteStateMachineCreate(
    private val initial: InviteState
) :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>) {
        state.initialState(initial)
        state.state(Matcher.any(InviteState.Active::class.java), ActiveStateDefinition)
        state.state(Matcher.any(InviteState.Accepted::class.java), AcceptedStateDefinition)
        state.state(Matcher.any(InviteState.Joining::class.java), JoiningStateDefinition)
        state.state(Matcher.any(InviteState.Joined::class.java), JoinedStateDefinition)
        state.state(Matcher.any(InviteState.Refused::class.java), RefusedStateDefinition)
        state.state(Matcher.any(InviteState.TimeOut::class.java), TimeOutStateDefinition)
        state.state(Matcher.any(InviteState.Cancelled::class.java), CancelledStateDefinition)
        state.state(Matcher.any(InviteState.Left::class.java), LeftStateDefinition)
    }
}
