/*
 * Handles each emitted invite list by acting on its first invite only. Once the sender's name and
 * image pass a null check, it dispatches a join event through the view model's use case and logs
 * the invite. It then shows a cohost invite built from the invite's fields through the activity's
 * invite handler.
 */
package com.dorririx.appComponent.activities

import cohost.CohostInvite
import com.dorririx.appComponent.dialogs.CohostJoinBottomFragment
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector لـ {@code List<StreamInvite>} — يتعامل مع أول invite: يرسل حدث join،
 * ثم يعرض الدعوة عبر الـ Handler.
 */
internal class InviteStatesCollector(
    private val activity: RootActivity
) : FlowCollector<List<StreamInvite>> {

    override suspend fun emit(value: List<StreamInvite>) {
        // An empty list returns at once, and any invites after the first are ignored.
        val invite = value.firstOrNull() ?: return
        val name = invite.userMeta.name
        val profileImageUrl = invite.userMeta.imageUrl
        // If either value is missing, it logs and returns before the join event, so nothing is
        // dispatched or shown.
        if (name == null || profileImageUrl == null) {
            CohostJoinBottomFragment.logMissingDetails()
            return
        }
        activity.viewModel
            .streamInviteUseCase
            .dispatchInviteEvent(invite.id, InviteEvent.Join)
        activity.liveDebugEventsLogger.log(invite)
        // باقي الحقول تأخذ قيمها الافتراضية
        val cohostInvite = CohostInvite(
            invite.channelId,    // mChannel
            name,                // mUsername
            invite.userMeta.userId,   // mSenderId
            profileImageUrl,     // mProfileImageUrl
            invite.userMeta.userTag,    // mUserTag
            invite.streamId,            // mStreamId
            mShapeID = invite.shapeID
        )
        activity.inviteHandler.show(activity, cohostInvite)
    }
}
