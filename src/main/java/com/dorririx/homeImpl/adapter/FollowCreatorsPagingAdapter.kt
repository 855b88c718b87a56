/*
 * Shows a paged list of creators with a follow toggle and applies each toggle at once. A tap
 * reports through followCallback, then marks the matching rows with a provisional FOLLOW or
 * UNFOLLOW state and redraws them through a partial bind. A later call without isFakeFollow resets
 * those rows to NONE.
 */
package com.dorririx.homeImpl.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.dorririx.core.models.FakeFollowState
import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.homeImpl.follow.FollowCreatorsDiffCallback
import com.dorririx.homeImpl.viewholder.FollowCreatorListItemVH

class FollowCreatorsPagingAdapter(
    private val followCallback: (String, Boolean) -> Unit
) : PagingDataAdapter<CreatorsModel, FollowCreatorListItemVH>(FollowCreatorsDiffCallback()) {

    override fun onBindViewHolder(holder: FollowCreatorListItemVH, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: FollowCreatorListItemVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind. The follow-state payload refreshes only the
        // follow view, and any other first payload is ignored.
        when {
            payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
            payloads[0] == FOLLOW_STATE_CHANGED -> {
                holder.refreshFollowState(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowCreatorListItemVH {
        return FollowCreatorListItemVH(parent) { userId, toFollow ->
            followCallback(userId, toFollow)
            updateFollowState(userId = userId, toFollow = toFollow, isFakeFollow = true)
        }
    }

    /**
     * Walks the whole loaded snapshot, so every row with this userId is updated and notified, not
     * just the first one found.
     */
    fun updateFollowState(userId: String, toFollow: Boolean, isFakeFollow: Boolean = false) {
        snapshot().items.forEachIndexed { index, creatorsModel ->
            if (creatorsModel.userId == userId) {
                if (isFakeFollow) {
                    creatorsModel.setFollowState(when (toFollow) {
                        true -> FakeFollowState.FOLLOW
                        else -> FakeFollowState.UNFOLLOW
                    })
                } else {
                    creatorsModel.setFollowState(FakeFollowState.NONE)
                }
                notifyItemChanged(index, FOLLOW_STATE_CHANGED)
            }
        }
    }

    companion object {
        private const val FOLLOW_STATE_CHANGED = "follow_state_changed"
    }

}
