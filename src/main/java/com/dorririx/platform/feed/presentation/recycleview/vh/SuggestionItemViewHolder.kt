/*
 * Fills one suggestion row from a FeedSuggestion: avatar, membership, optional badge icon, name,
 * follow texts and verified mark. It then wires the follow button and the user area to the
 * optional FollowSuggestListener. bindFollowCounts is public, so only the follow texts can be
 * refreshed without rebinding the whole row.
 */
package com.dorririx.platform.feed.presentation.recycleview.vh

import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.imageLoading.loadBadgeImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.base.extentions.handleClick
import common.util.setVisible
import com.dorririx.platform.databinding.SuggestionItemBinding
import com.dorririx.platform.feed.domain.data.models.FeedSuggestion
import com.dorririx.platform.feed.domain.data.models.FollowState
import com.dorririx.platform.feed.domain.data.parser.StoryTextParser
import com.dorririx.platform.feed.presentation.callback.FollowSuggestListener

class SuggestionItemViewHolder(
    private val binding: SuggestionItemBinding,
    private val callback: FollowSuggestListener?
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Converted from 64dp once per holder and reused for every avatar bind.
     */
    private val avatarSizePx = DimensionUtils.dpToPx(64f)

    fun bind(suggestion: FeedSuggestion?) {
        // A null suggestion returns early, so the views keep whatever they last showed.
        if (suggestion == null) return
        val suggestionUser = suggestion.user
        val jr = suggestionUser?.imageUrl
        binding.userImage.bindUser(
            imageUrl = jr,
            caid = suggestionUser?.caid,
            avatarSizePx = avatarSizePx
        )
        binding.userMembership.text = suggestion.membership
        val verifiedBadge = suggestionUser?.badge
        val showBadge = verifiedBadge?.iconUrl
        // The badge is visible only for a non-null, non-empty icon URL, but loadBadgeImage is
        // still called with a null or empty URL.
        binding.userBadgeImage.setVisible(!showBadge.isNullOrEmpty())
        binding.userBadgeImage.loadBadgeImage(showBadge)
        binding.userName.text = suggestionUser?.userName
        bindFollowCounts(suggestion.followState)
        val followId = suggestionUser?.userName
        // Each bind replaces the listener, so a recycled holder reports the ids of its latest
        // suggestion.
        binding.followView.setOnClickListener {
            callback?.onFollowClick(userOmId = suggestion.followState?.userId, followedUserId = followId)
        }
        binding.userBadge.setVisible(suggestionUser?.verified)
        binding.userGroup.handleClick {
            callback?.onUserClick(userId = suggestionUser?.userId)
        }
    }

    fun bindFollowCounts(followState: FollowState?) {
        binding.followView.text = StoryTextParser.getFollowText(followState)
        binding.followingView.text = StoryTextParser.getFollowingText(followState)
    }
}
