package com.dorririx.dorririx_rtm_live.datalayer.statemachine

import com.tinder.StateMachine
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

abstract class InviteStateMachine(
    private val store: InviteStateStore? = null,
    private val id: String = ""
) {

    // Transition listener; ignores every transition
    protected val onStateTransition: (com.tinder.StateMachine.Transition<InviteState, Event, SideEffect>) -> Unit = {}

    /** Where each stored move is emitted, for the machines that report them. */
    protected open val transitions: MutableSharedFlow<InviteTransition>? = null

    /**
     * The machine's graph started at the invite's stored state; one without a graph takes no
     * event.
     */
    protected open fun machineAt(state: InviteState): StateMachine<InviteState, Event, SideEffect>? = null

    /**
     * Moves the invite by the event from the state the store holds and stores the new state.
     * False when the invite is not stored or its state has no move for the event.
     */
    suspend fun sendEvent(event: InviteEvent): Boolean {
        val store = store ?: return false
        val current = store.getStateById(id) ?: return false
        val transition = machineAt(current)?.transition(event.event)
        if (transition !is StateMachine.Transition.Valid) return false
        store.updateState(id, transition.toState.toString())
        onStateTransition(transition)
        onTransition(id, transition.toState.toString())
        return true
    }

    /**
     * Suspends until handleTransition's coroutineScope completes, so it must be called from a
     * coroutine.
     */
    suspend fun onTransition(id: String, toState: String) {
        handleTransition(id, toState)
    }

    private suspend fun handleTransition(id: String, toState: String) {
        coroutineScope {
            transitions?.emit(InviteTransition(id, toState))
        }
    }
}
