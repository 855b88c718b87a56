package com.dorririx.dorririx_rtm_live.datalayer.statemachine

/**
 * One move of an invite, as a machine with a transition flow emits it: the invite's id and the
 * InviteState.toString() of the state it moved to.
 */
data class InviteTransition(val id: String, val toState: String)
