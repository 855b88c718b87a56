/*
 * Wraps an invite DAO so callers can read and change invites by lifecycle state, with each state
 * stored as the toString() of an InviteState value. Reads come back either as Flow or LiveData
 * streams for observers, or as one-shot lists, and the suspend variants run on Dispatchers.IO.
 * State changes go through handleEvent, which builds a fresh InviteStateMachine over the same DAO
 * on each call. The register and reset methods write invite rows directly instead.
 */
package com.dorririx.common.live.invite

import android.util.Log
import androidx.lifecycle.LiveData
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteStateMachine
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteStateStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * constructStateMachine is given the DAO as its InviteStateStore plus an invite id, so each
 * machine reads and writes the same rows these queries return.
 */
class InviteStateMachineOperations(
    private val dao: InviteDao,
    private val constructStateMachine: (InviteStateStore, String) -> InviteStateMachine
) {
    /**
     * Used only as the log tag in handleEvent.
     */
    private val tag = "InviteHelper"
    suspend fun checkInviteState(id: String, state: String): Boolean {
        // Yields true only when the stored state string equals state exactly, so callers must pass
        // an InviteState toString() value.
        return withContext(Dispatchers.IO) {
            dao.getInviteState(id) == state
        }
    }
    fun observeAcceptedInvites(): Flow<List<StreamInvite>> {
        // distinctUntilChanged drops an emission equal to the previous list, so collectors aren't
        // re-run by table writes that leave the accepted set unchanged.
        return dao.observeInvitesByStates(listOf(InviteState.Accepted.toString())).distinctUntilChanged()
    }

    fun observeActiveInviteCount(role: Int): LiveData<Int> {
        return dao.countInvitesInState(InviteState.Active.toString(), role)
    }

    fun observeLeftOrCancelledInvites(role: Int): LiveData<List<StreamInvite>> {
        return dao.observeInvitesInStates(listOf(
            InviteState.Left.toString(),
            InviteState.Cancelled.toString()
        ), role)
    }

    fun observeLeftOrCancelledInvitesFlow(): Flow<List<StreamInvite>> {
        return dao.observeInvitesFlow(listOf(
            InviteState.Left.toString(),
            InviteState.Cancelled.toString()
        ))
    }

    fun getLeftOrCancelledInvites(): List<StreamInvite> {
        return dao.queryInvitesInStates(listOf(
            InviteState.Left.toString(),
            InviteState.Cancelled.toString()
        ))
    }

    suspend fun getInviteIdForRtcId(rtcId: Int, role: Int): StreamInvite? {
        return withContext(Dispatchers.IO) {
            dao.findInviteByRtcId(rtcId, role)
        }
    }

    /**
     * Query invites to figure out if the said invite is in state other than [validStates], provide a list of state strings
     */
    suspend fun getInvitesNotInState(validStates: List<String>, role: Int):
            List<StreamInvite> {
        return withContext(Dispatchers.IO) {
            dao.queryInvitesNotInStates(validStates, role)
        }
    }

    /**
     * Query invites to find invite in specified [validStates], provide a list of state strings
     */
    suspend fun getInvitesInState(validStates: List<String>, role: Int):
            List<StreamInvite> {
        return withContext(Dispatchers.IO) {
            dao.queryInvitesInStatesForRole(validStates, role)
        }
    }

    fun observeJoiningInvites(): Flow<List<StreamInvite>> {
        return dao.observeInvitesByStates(listOf(InviteState.Joining.toString())).distinctUntilChanged()
    }

    suspend fun handleEvent(id: String, event: InviteEvent) : Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // The Boolean result comes from sendEvent. Any exception, including one thrown
                // while building the machine, is logged and turned into false rather than passed
                // on.
                constructStateMachine(dao, id).sendEvent(event)
            } catch (e: Exception) {
                Log.d(tag, "unable to use state machine for id: $id")
                false
            }
        }
    }

    suspend fun reInitMayJoinStateTimers() {
        return withContext(Dispatchers.IO) {
            dao.reInitMayJoinStateTimers()
        }
    }

    suspend fun resetWithInvite(invite: StreamInvite) {
        // Clearing runs first so that the invite inserted next is not removed by it.
        dao.deleteAll()
        dao.insertInvite(invite)
    }

    suspend fun registerFreshInvites(invite: List<StreamInvite>) {
        return withContext(Dispatchers.IO) {
            // Hands the whole list to replaceAll in a single DAO call.
            dao.replaceAll(invite)
        }
    }

    suspend fun registerInvite(invite: StreamInvite) {
        return withContext(Dispatchers.IO) {
            dao.insertInvite(invite)
        }
    }

    suspend fun updateInviteUserMeta(id: String, inviteUserMeta: InviteUserMeta) {
        return withContext(Dispatchers.IO) {
            dao.updateUserMeta(id = id, invitedUser = inviteUserMeta)
        }
    }
}
