package com.dorririx.dorririx_rtm_live.datalayer.statemachine

/**
 * Stub implementation of {@link InviteStateMachine}
 */
class StubInviteStateMachine : InviteStateMachine() {

}
