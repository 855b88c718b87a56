package com.dorririx.dorririx_rtm_live.datalayer.statemachine

/**
 * Implementation of {@link InviteStateMachine}
 */
class DefaultInviteStateMachine(

) : InviteStateMachine()
