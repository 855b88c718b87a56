/*
 * Binds a trending-profile row by copying the model's id, name, initials, image and follow flag
 * into a new UserProfile. That profile is handed to the follow view for the follow action and the
 * 200x200 user image. Profile taps from the view are forwarded to the adapter's "clk" callback
 * with the model's url and the user id.
 */
package com.dorririx.profileImpl.viewholder

import android.view.View
import android.widget.TextView
import app.adapter.BaseListAdapter
import app.story2.TrendingProfileModel
import callbacks.EventCallbacks
import com.dorririx.common.user.UserProfile
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.views.FollowUnitView
import com.dorririx.profileImpl.R

internal class FollowUserViewHolder(view: View) : RecyclerVH<TrendingProfileModel>(view) {

    private val followView: FollowUnitView = view.requireViewById(R.id.follow_view)
    private val nameView: TextView = view.requireViewById(R.id.user_name)

    override fun fill(data: TrendingProfileModel?, adapter: BaseListAdapter<*>) {
        data ?: return
        nameView.text = data.userName
        val url = data.url
        val user = UserProfile(data.id)
        user.name = data.userName
        user.setInitials(data.initials)
        user.setImage(data.imageUrl)
        user.setFollowsMe(data.isFollowing)
        followView.setupFollowAction(mContext, user, null, false, "discover", user.id, null)
        followView.bindUser(user, "200x200")
        followView.setUserImageSize(50, 50)
        // Only notifySecond is forwarded. The url and user it sends are the ones captured when
        // this row was bound.
        followView.setProfileActionListener(object : EventCallbacks {
            override fun notifyFirst(vararg data: Any?) {}
            override fun notifySecond(vararg data: Any?) {
                adapter.getEventCallback("clk")?.notifySecond(url, user.id)
            }
        })
    }

    companion object
}
