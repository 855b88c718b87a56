/*
 * Feeds paged creator rows into a RecyclerView and sends each follow tap both to the caller's
 * callback and back into the loaded items. A follow change marks every matching item and notifies
 * it with a string payload. Rows bound that way repaint only their follow button instead of
 * rebinding fully.
 */
package com.dorririx.appComponent.followcreators.data

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.appComponent.followcreators.ui.FollowCreatorListItemVH
import com.dorririx.platform.feed.data.models.FakeFollowState

class FollowCreatorsPagingAdapter(private val followCallback: (String, Boolean) -> Unit) :
    PagingDataAdapter<CreatorsModel, FollowCreatorListItemVH>(CreatorDiffCallback()) {

    override fun onBindViewHolder(holder: FollowCreatorListItemVH, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * An empty payload list falls through to the full two-argument bind. The
     * "follow_state_changed" string leads to a button-only refresh.
     */
    override fun onBindViewHolder(holder: FollowCreatorListItemVH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] is String && payloads[0] == "follow_state_changed") {
            holder.updateFollowState(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowCreatorListItemVH {
        return FollowCreatorListItemVH(parent) { userId, fakeFollow ->
            followCallback.invoke(userId, fakeFollow)
            // After forwarding the tap, the matching items are marked locally with hideButton
            // true, so their followState becomes FOLLOW or UNFOLLOW as requested.
            updateFollowState(userId, fakeFollow, true)
        }
    }

    // Sets the locally shown follow state of every loaded creator with this id and rebinds its row.
    fun updateFollowState(userId: String, fakeFollow: Boolean, hideButton: Boolean = false) {
        // Scans the items loaded so far, so a creator listed more than once has each of its rows
        // updated.
        snapshot().items.forEachIndexed { index, creatorsModel ->
            if (creatorsModel.userId != null && creatorsModel.userId == userId) {
                if (hideButton) {
                    creatorsModel.followState = if (fakeFollow) FakeFollowState.FOLLOW else FakeFollowState.UNFOLLOW
                } else {
                    // With hideButton false, the local state goes back to NONE.
                    creatorsModel.followState = FakeFollowState.NONE
                }
                notifyItemChanged(index, "follow_state_changed")
            }
        }
    }
}
