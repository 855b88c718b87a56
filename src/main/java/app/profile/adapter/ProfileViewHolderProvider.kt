package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ItemTypes
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewholder.FollowCreatorItemViewHolder
import com.dorririx.profileImpl.viewholder.GridSectionViewHolder
import com.dorririx.profileImpl.viewholder.ProfileActionsViewHolder
import com.dorririx.profileImpl.viewholder.ProfileUserViewHolder
import com.dorririx.profileImpl.viewholder.StoryCardViewHolder

/**
 * The profile module's list rows: a creator card ("flwItem", CreatorsModel) of the follow-creators
 * row, the profile page's header ("ubh"), actions card ("pab") and grid sections ("gsb"), and a
 * story tile ("st") of those grids. Other types return null so the next provider is asked.
 */
class ProfileViewHolderProvider : ViewHolderProvider {
    override fun getViewHolder(parent: ViewGroup?, layoutType: Int, mAdapter: BaseListAdapter<*>?): RecyclerVH<*>? {
        val inflater = LayoutInflater.from(parent!!.context)
        return when (layoutType) {
            ItemTypes.getTypeId("flwItem") ->
                FollowCreatorItemViewHolder(inflater.inflate(R.layout.follow_creator_vh, parent, false))
            ItemTypes.getTypeId("ubh") ->
                ProfileUserViewHolder(inflater.inflate(R.layout.profile_user_vh, parent, false))
            ItemTypes.getTypeId("pab") ->
                ProfileActionsViewHolder(inflater.inflate(R.layout.profile_actions_vh, parent, false))
            ItemTypes.getTypeId("gsb") ->
                GridSectionViewHolder(inflater.inflate(R.layout.profile_custom_image_block, parent, false))
            ItemTypes.getTypeId("st") ->
                StoryCardViewHolder(inflater.inflate(R.layout.story_card_vh, parent, false))
            else -> null
        }
    }
}
