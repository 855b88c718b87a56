/*
 * Acts only on the first invite in each emitted list, and ignores null lists, empty lists and
 * stream invites. Any other invite is timed out at once if it has already expired. Otherwise the
 * cohost join fragment, when one can be created, is shown, and a coroutine times the invite out
 * and then dismisses the current bottom fragment.
 */
package com.dorririx.appComponent.activities

import androidx.lifecycle.lifecycleScope
import com.dorririx.common.live.invite.InviteType
import com.dorririx.common.live.invite.StreamInvite
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class InviteStateCollector(
    private val activity: RootActivity
) : FlowCollector<List<StreamInvite>?> {
    override suspend fun emit(value: List<StreamInvite>?) {
        if (!value.isNullOrEmpty()) {
            if (value[0].userMeta.inviteType == InviteType.STREAM_INVITE) {
                return
            } else {
                // Clears the previous invite's job before deciding on this one; the shared
                // cartCountJob field tracks one job at a time.
                activity.cartCountJob?.cancel()
                activity.cartCountJob = null
                if (activity.getViewModel().isInviteExpired(value[0].stateEnterTs)) {
                    activity.getViewModel().moveInviteToTimeOutIfExpired(value[0].stateEnterTs, value[0].id)
                } else {
                    val fragment = activity.activityNavigationHelper.createCohostJoinFragment(value[0])
                    if (fragment != null) {
                        activity.showCohostJoinFragment(fragment)
                    }
                    // Runs in lifecycleScope, so destroying the activity cancels it.
                    activity.cartCountJob = activity.lifecycleScope.launch {
                        activity.getViewModel().moveInviteToTimeOutIfExpired(
                            value[0].stateEnterTs,
                            value[0].id
                        )
                        activity.getCurrentBottomFragment()?.dismissFragment()
                    }
                }
            }
        }
    }
}
