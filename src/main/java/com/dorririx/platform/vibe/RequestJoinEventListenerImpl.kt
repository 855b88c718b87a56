/*
 * Routes viewer invite events, resets and join requests to ViewerInviteHandler. State events and
 * resets are passed on unchanged. sendMulticastRequest builds an InviteRequest for the current
 * login user from a nullable InvitationModel and submits it with the caller's state machine and
 * logoff buffer. When an id is missing, it only logs the values.
 */
package com.dorririx.platform.vibe

import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.lib_vibe_common_api.data.InvitationModel
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.invites.InviteDetails
import com.dorririx.platform.live.invites.InviteRequest
import com.dorririx.platform.live.invites.InviteUser
import com.dorririx.platform.live.invites.ViewerInviteHandler
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import reporting.CrashReportingManager

class RequestJoinEventListenerImpl : RequestJoinEventListener {

    /**
     * Resolved on first access, which happens only in the log branch; componentFlow is
     * force-unwrapped there.
     */
    private val reportingManager: CrashReportingManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }

    override suspend fun handleStateEvent(id: String, event: InviteEvent) {
        ViewerInviteHandler.handleInviteEvent(id, event)
    }

    override suspend fun resetInvites() {
        ViewerInviteHandler.checkPendingInvitation()
    }

    override suspend fun sendMulticastRequest(
        multicastInvitationModel: InvitationModel?,
        inviteStateMachine: InviteStateMachineOperations,
        inviteLogoffBuffer: Long
    ) {
        // Safe calls mean a null model yields all nulls and falls through to the log branch.
        val currentChannelId = multicastInvitationModel?.channelId
        val currentCreatorId = multicastInvitationModel?.creatorId
        val currentStreamId = multicastInvitationModel?.streamId
        val userSlot = multicastInvitationModel?.userSlot

        if (currentChannelId != null && currentCreatorId != null && currentStreamId != null) {
            val inviteUser = InviteUser(
                multicastInvitationModel.inviteId,
                multicastInvitationModel.inviteType,
                LiveStoryController.loginUserConfig.currentUser
            )
            // A missing creatorName becomes an empty string, while a null userSlot is passed
            // through as is.
            val inviteDetails = InviteDetails(
                currentCreatorId,
                currentChannelId,
                currentStreamId,
                multicastInvitationModel.creatorName ?: "",
                userSlot
            )
            val sentRequest = InviteRequest(
                inviteUser,
                inviteDetails
            )
            // This class only forwards the state machine and logoff buffer; it applies neither
            // itself.
            ViewerInviteHandler.submitRequestToJoin(
                sentRequest,
                inviteStateMachine,
                inviteLogoffBuffer
            )
        } else {
            // Without channel, creator and stream ids no request can be built; only report it
            reportingManager.log("Unable to send multicast request. channelId =$currentChannelId" +
                    "creatorId =$currentCreatorId" +
                    "streamId=$currentStreamId")
        }
    }

}
