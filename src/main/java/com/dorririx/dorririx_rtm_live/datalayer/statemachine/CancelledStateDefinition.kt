package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

object CancelledStateDefinition :
    Function1<StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Cancelled>, Unit> {
    override fun invoke(state: StateMachine.GraphBuilder<InviteState, Event, SideEffect>.StateDefinitionBuilder<InviteState.Cancelled>) {
        //No Events here
    }
}
