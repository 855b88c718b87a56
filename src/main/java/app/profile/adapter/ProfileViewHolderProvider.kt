package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ItemTypes
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewholder.FollowCreatorItemViewHolder
import com.dorririx.profileImpl.viewholder.ProfileUserViewHolder

/**
 * The profile module's list rows: a creator card ("flwItem", CreatorsModel) of the follow-creators
 * row and the profile page's header ("ubh"). Other types return null so the next provider is asked.
 */
class ProfileViewHolderProvider : ViewHolderProvider {
    override fun getViewHolder(parent: ViewGroup?, layoutType: Int, mAdapter: BaseListAdapter<*>?): RecyclerVH<*>? {
        val inflater = LayoutInflater.from(parent!!.context)
        return when (layoutType) {
            ItemTypes.getTypeId("flwItem") ->
                FollowCreatorItemViewHolder(inflater.inflate(R.layout.follow_creator_vh, parent, false))
            ItemTypes.getTypeId("ubh") ->
                ProfileUserViewHolder(inflater.inflate(R.layout.profile_user_vh, parent, false))
            else -> null
        }
    }
}
