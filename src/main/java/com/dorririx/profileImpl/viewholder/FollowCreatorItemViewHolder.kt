/*
 * Binds one creator card in a recycler list: it shows the avatar, name, follow-count text and an
 * optional badge, and wires up the follow button, a dismiss cross, and profile navigation. The
 * follow button's font is set once when the holder is built. Everything that depends on the row is
 * set in fill, which runs again each time the holder is reused. A dismiss tap does not remove
 * anything here. It reports "remove" through the adapter's "follow_creators_item" callback, and
 * whoever registered that callback decides what happens.
 */
package com.dorririx.profileImpl.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.adapter.BaseListAdapter
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.user.DisplayNameProvider
import com.dorririx.common.utils.getBadgeName
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.imageLoading.loadImageWithDefaults
import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.core.views.FollowUnitView
import com.dorririx.profileImpl.R

internal class FollowCreatorItemViewHolder(view: View) : RecyclerVH<CreatorsModel>(view) {
    private val titleView: TextView = itemView.requireViewById<TextView>(R.id.title)
    private val subtitleView: TextView = itemView.requireViewById<TextView>(R.id.subtitle)
    private val followView: FollowUnitView = itemView.requireViewById<FollowUnitView>(R.id.follow)
    private val imageView: ImageView = itemView.requireViewById<ImageView>(R.id.img)
    private val crossIcon: IconUnitView = itemView.requireViewById<IconUnitView>(R.id.cross)

    private val badgeImage: ImageView = itemView.requireViewById<ImageView>(R.id.user_badge_image)
    /**
     * The font does not depend on row data, so it is applied once per holder rather than on every
     * bind.
     */
    init {
        followView.applyTypeface(
            ResourcesCompat.getFont(FragmentUtils.appContext, com.dorririx.common.R.font.sora_extrabold), Typeface.BOLD)
    }

    override fun fill(data: CreatorsModel?, adapter: BaseListAdapter<*>) {
        // With null data nothing is rebound, so the views keep whatever the previous row set.
        data ?: return
        imageView.loadImageWithDefaults(data.circularImageUrl)
        titleView.text = data.name
        subtitleView.text = data.followCount

        // A null result means there is no badge. The explicit hide is needed so a reused holder
        // does not keep showing an earlier creator's badge.
        val badgeUrl = getBadgeName(data.badgeInfo, "56x56")
        if (badgeUrl != null) {
            badgeImage.loadImageWithDefaults(badgeUrl)
            badgeImage.show()
        } else {
            badgeImage.hide()
        }
        // The creator is wrapped in CreatorUserInfo so the follow button gets its label and name
        // from this model.
        followView.setupFollowAction(
            mContext,
            CreatorUserInfo(data),
            null,
            false,
            "follow_profile_cards",
            null,
            null
        )
        crossIcon.setClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it gives the
            // row's current position. If no callback is registered, the tap does nothing.
            adapter.getEventCallback("follow_creators_item")?.notifySecond("remove", adapterPosition, data.userId)
        }

        // The image and the title both open the same profileUrl.
        imageView.setClickListener {
            DeeplinkNavigator.openUrl(mContext, data.profileUrl)
        }
        titleView.setClickListener {
            DeeplinkNavigator.openUrl(mContext, data.profileUrl)
        }
    }

    /**
     * Adapts a CreatorsModel to DisplayNameProvider, with the user id as the label and the creator
     * name as the name. Both getters read the model on each access.
     */
    private class CreatorUserInfo(private val creator: CreatorsModel) : DisplayNameProvider {
        override val label: String?
            get() = creator.userId

        override val name: String?
            get() = creator.name
    }
}
