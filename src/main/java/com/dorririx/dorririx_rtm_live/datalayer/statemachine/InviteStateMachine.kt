package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import kotlinx.coroutines.coroutineScope

abstract class InviteStateMachine {

    // Transition listener; ignores every transition
    protected val onStateTransition: (com.tinder.StateMachine.Transition<InviteState, Event, SideEffect>) -> Unit = {}

    /**
     * Suspends until handleTransition's coroutineScope completes, so it must be called from a
     * coroutine.
     */
    suspend fun onTransition(id: String, toState: String) {
        handleTransition(id, toState)
    }

    private suspend fun handleTransition(id: String, toState: String) {
        coroutineScope {
        }
    }
}
