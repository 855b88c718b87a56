/*
 * Binds a creator suggestion card from a CreatorsModel: avatar, name, follower count, an optional
 * badge, a follow button and a dismiss cross. The follow button gets a FollowableUser wrapper
 * around the model and the "follow_profile_cards" source string, while the avatar and the name
 * both open the creator's profile URL. Dismissing does not change the list here; it reports a
 * "remove" action to the listener the adapter holds under "follow_creators_item".
 */
package com.dorririx.appComponent.viewHolders

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dorririx.appComponent.R
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.appComponent.views.FollowUnitView
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickAction
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.user.FollowableUser
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ImageUrlUtils
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.IntentUtils
import xj.RecyclerAdapter

class FollowCreatorItemViewHolder(itemView: View) :
    RecyclerVH<CreatorsModel>(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    private val followView: FollowUnitView = itemView.findViewById(R.id.follow)
    private val imageView: ImageView = itemView.findViewById(R.id.img)
    private val crossView: IconUnitView = itemView.findViewById(R.id.cross)
    private val badgeImageView: ImageView = itemView.findViewById(R.id.user_badge_image)

    /**
     * The follow button's font does not depend on the item, so it is set once per holder rather
     * than on every bind.
     */
    init {
        followView.setTypefaceStyle(
            ResourcesCompat.getFont(AppContextHolder.appContext, com.dorririx.common.R.font.urbanist_extrabold),
            Typeface.BOLD
        )
    }

    override fun fill(data: CreatorsModel?, adapter: RecyclerAdapter<*>) {
        data ?: return
        loadImage(imageView, data.circularImageUrl)
        titleView.text = data.name
        subtitleView.text = data.followCount

        // A 56x56 badge URL is requested; when getSizedImageUrl returns null the badge view is
        // hidden, so a recycled card does not show another creator's badge.
        ImageUrlUtils.getSizedImageUrl(data.badgeInfo, "56x56")?.let {
            loadImage(badgeImageView, it)
            badgeImageView.show()
        } ?: badgeImageView.hide()

        followView.setUserAndListeners(
            mContext,
            CreatorUserInfo(data),
            null,
            false,
            "follow_profile_cards",
            null,
            null
        )

        // adapterPosition is read when the cross is tapped, so the position sent matches the
        // card's place at that moment; with no listener registered, nothing happens.
        crossView.setClickAction {
            adapter.getItemActionListener("follow_creators_item")
                ?.onItemAction(
                    "remove",
                    adapterPosition,
                    data.userId
                )
        }

        imageView.setClickAction {
            IntentUtils.openUrl(
                mContext,
                data.profileUrl
            )
        }
        titleView.setClickAction {
            IntentUtils.openUrl(
                mContext,
                data.profileUrl
            )
        }
    }

    /**
     * Exposes only the model's id and name through the FollowableUser interface that the follow
     * button expects.
     */
    private class CreatorUserInfo(private val creatorsModel: CreatorsModel) : FollowableUser {
        override fun getUserId(): String {
            return creatorsModel.userId
        }

        override fun getName(): String {
            return creatorsModel.name
        }
    }
}
