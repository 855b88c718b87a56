package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine

/**
 * The viewer's side of an invite: the graph of the *StateDefinition objects, run from the state
 * the store holds for the invite.
 */
class ViewerInviteStateMachine(store: InviteStateStore, id: String) : InviteStateMachine(store, id) {

    override fun machineAt(state: InviteState): StateMachine<InviteState, Event, SideEffect> =
        StateMachine.create(ViewerInviteStateMachineCreate(state))
}
