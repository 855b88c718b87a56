/*
 * Answers invite questions for the viewer by reading invites through a state machine wrapper over
 * the MulticastDB invite DAO. Expiry is checked against a timeout taken from the live feature
 * registry, and the feature is gated on three flags. The DAO and state machine are built lazily,
 * and the factory lambda creates a ViewerInviteStateMachine for each invite id. Expiry handling
 * waits on the IO dispatcher until the timeout passes, then re-reads the stored state before
 * sending a timeout event.
 */
package com.dorririx.appComponent.viewmodels

import com.dorririx.common.live.invite.InviteDao
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.MulticastDB
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.base.extentions.isEnabledConfig
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.ViewerInviteStateMachine
import creationconfig.CreationConfigManager
import featureregistry.AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import liveinvite.InviteTimeouts

class StreamInviteUseCase(
    private val liveFeatReg: LiveFeatureRegistry,
    private val creationConfigManager: CreationConfigManager,
    private val appGatingFeatReg: AppGatingFeatureRegistry
) {

    private val streamInviteDao : InviteDao by lazy {
        MulticastDB
            .getDatabase(AppContextHolder.context)
            .getStreamInviteDao()
    }

    private val inviteStateMachine : InviteStateMachineOperations by lazy {
        InviteStateMachineOperations(
            repo = streamInviteDao,
            machineFactory = { repo, id -> ViewerInviteStateMachine(repo, id) }
        )
    }

    fun observeInvites(): Flow<List<StreamInvite>> = inviteStateMachine.observeAcceptedInvites()

    fun observeActiveInvites(): Flow<List<StreamInvite>> = inviteStateMachine.observeJoiningInvites()

    suspend fun dispatchInviteEvent(id: String?, event: InviteEvent?) {
        inviteStateMachine.handleEvent(id, event)
    }

    fun isInviteExpired(timeStamp: Long): Boolean {

        // The elapsed time must be strictly greater than the timeout. With a 30000 ms timeout, an
        // invite sent 30000 ms ago is not expired, and one sent 30001 ms ago is.
        return (System.currentTimeMillis() - timeStamp) >
                InviteTimeouts.timeoutMillis(liveFeatReg)

    }

    /**
     * All three gates must pass, and evaluation stops at the first one that is false.
     */
    fun isInviteFeatureEnabled() = (liveFeatReg.inviteFeature.isEnabled()
            && creationConfigManager.creationConfig.isEnabledConfig()
            && appGatingFeatReg.liveFeature.isEnabled())

    //wait until the invite expires.
    //if joining state then move to timeout else return.
    suspend fun moveToTimeOutIfExpired(timeStamp: Long, id: String?): Boolean {
        return withContext(Dispatchers.IO) {
            // The wait is the timeout minus the elapsed time. With a 30000 ms timeout and 12000 ms
            // elapsed, it waits 18000 ms. An invite already past its timeout gives a negative
            // value, so there is no wait.
            val remaining =
                InviteTimeouts.timeoutMillis(liveFeatReg) -
                        (System.currentTimeMillis() - timeStamp)

            if (remaining > 0L)
                delay(remaining)

            // The state is re-read after the wait, so only an invite still in Joining receives
            // TimeoutEvent. Because the comparison uses toString, a null state from the DAO
            // becomes "null" and the method returns false.
            val state = streamInviteDao.getStateById(id).toString()

            if (state != InviteState.Joining.toString())
                return@withContext false

            return@withContext inviteStateMachine.handleEvent(
                id,
                InviteEvent.TimeoutEvent
            )

        }
    }
}
