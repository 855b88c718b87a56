package com.dorririx.dorririx_rtm_live.datalayer.statemachine

/**
 * Where an invite state machine reads an invite's current state and writes the state it moves to;
 * the invites table's InviteDao in the app.
 */
interface InviteStateStore {
    fun getStateById(id: String?): InviteState?

    fun updateState(id: String, toState: String)
}
