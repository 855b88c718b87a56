package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object LeftStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Left>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Left>) {
        //No Events Here
    }
}
