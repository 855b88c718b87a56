/*
 * Inflates one item_join_multicast_req row per holder and fills it from a MulticastRequestModel in
 * bind. The reject and accept views are public, so code outside the holder can reach them. Because
 * holders are recycled, bind sets every styled view both ways rather than only in one branch.
 */
package com.dorririx.creation.multicastrequest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class JoinMulticastReqViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
    .inflate(R.layout.item_join_multicast_req,parent, false)) {

    /**
     * The !! after each findViewById makes construction throw if the inflated layout lacks that
     * id.
     */
    private val userImageView: RoundedCornerImageView = itemView.findViewById<RoundedCornerImageView>(R.id.user_image_view)!!
    private val userNameText:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.user_name)!!
    private val followersText:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.followers)!!
    val rejectView:AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.reject)!!
    val acceptView:AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.accept)!!

    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    fun bind(joinMulticastReqModel: MulticastRequestModel){
        // An accepted request gets a strawberry background and any other request gets black_o_20,
        // so a recycled row never keeps the previous item's colour.
        if(joinMulticastReqModel.isAccepted)
            acceptView.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
        else
            acceptView.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_20))
        userNameText.text = joinMulticastReqModel.userName
        val followers = joinMulticastReqModel.followers
        // A null or empty follower string hides the line. The else branch calls visible() again
        // because a recycled row may have been hidden earlier.
        if (followers.isNullOrEmpty()) followersText.gone()
        else {
            followersText.visible()
            followersText.text = followers
        }

        userImageView.loadImage(joinMulticastReqModel.imageUrl)
    }
}
