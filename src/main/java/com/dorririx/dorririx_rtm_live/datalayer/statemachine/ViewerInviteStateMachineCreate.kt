package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

class ViewerInviteStateMachineCreate(
    private val owner: StubInviteStateMachine
) :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>) {
        throw NullPointerException()
    }
}
