/*
 * Builds the label text and icon resource for each action on a story (follow, like, comment,
 * share, music, edit) from that action's data. Where an icon depends on orientationType, 0 selects
 * the plain icon and any other value selects the shadow variant. Null data is read as zero counts
 * and false flags, so callers get default labels instead of errors. Strings and colours come from
 * a resource provider fetched lazily on first use.
 */
package com.dorririx.appComponent.feed.domain.data.parser

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.dorririx.common.R
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.core.extentions.orZero
import storyactions.FollowData
import storyactions.MusicActionData
import storyactions.ShareData
import feedmodels.LikeData
import storymodels.CommentData2
import storymodels.FollowActionStyle
import helpers.BooleanUtils

object StoryActionTextHelper {

    private val resourceProvider by lazy { ResourceProviderComponentHolder.getDependencies().getResourceProvider() }

    fun getFollowAction(followData: FollowData?): FollowActionStyle? {
        if (followData != null) {
            // No follow action is offered on the viewer's own story; getFollowLabel and
            // getFollowingLabel start with the same check.
            if (followData.getUserId() == UserManager.getInstance().getUserId()) {
                return null
            }
            // Following is checked before canFollow. If neither holds, control falls through to
            // the final null.
            if (followData.isFollowing()) {
                val followingText = resourceProvider.getString(R.string.following_text)

                // Create following drawable
                val drawable = GradientDrawable()
                // A semi-transparent white oval. Each call builds a new drawable instance.
                drawable.setColor(Color.parseColor("#32ffffff"))
                drawable.shape = GradientDrawable.OVAL
                drawable.orientation = GradientDrawable.Orientation.TL_BR

                // Create follow icon
                val followIcon = com.dorririx.appComponent.R.drawable.ic_tick

                // Create padding
                val padding = DimensionUtils.dpToPx(8f)

                // Create FollowActionStyle for following state
                return FollowActionStyle(
                    text = followingText,
                    drawable = drawable,
                    followIcon = followIcon,
                    padding = padding
                )
            } else if (followData.canFollow()) {
                val followTitle = resourceProvider.getString(com.dorririx.platform.R.string.follow)

                // Create follow drawable
                val followDrawable = GradientDrawable()
                // setColors makes a two-colour gradient whose direction, top-left to bottom-right,
                // is set by the orientation below; setStroke adds a 2dp white ring.
                followDrawable.setColors(
                    intArrayOf(
                        resourceProvider.getColor(R.color.violet_text_color),
                        resourceProvider.getColor(R.color.heart_color_v2)
                    )
                )
                followDrawable.setStroke(
                    DimensionUtils.dpToPx(2f),
                    resourceProvider.getColor(R.color.white)
                )
                followDrawable.shape = GradientDrawable.OVAL
                followDrawable.orientation = GradientDrawable.Orientation.TL_BR

                // Create plus icon
                val plusIcon = com.dorririx.appComponent.R.drawable.ic_plus

                // Create padding
                val padding = DimensionUtils.dpToPx(10f)

                // Create FollowActionStyle for follow state
                return FollowActionStyle(
                    text = followTitle,
                    drawable = followDrawable,
                    followIcon = plusIcon,
                    padding = padding
                )
            }
        }

        return null
    }

    fun getLikeAction(likeData: LikeData?, orientationType: Int): Pair<String, Int> {
        // orZero turns a missing count into 0, so null likeData shows the like label.
        val countInt = likeData?.getLikeCount().orZero()
        // Zero shows the localized like word and any other count shows raw digits, e.g. 1500
        // appears as "1500". Comment and share counts go through NumeralSystemFormatter instead.
        val countText = if (countInt == 0) {
            resourceProvider.getString(R.string.like)
        } else {
            countInt.toString()
        }

        // isTrue treats a null isLiked as false, so a missing value shows the unfilled heart.
        val icon = if (BooleanUtils.isTrue(likeData?.isLiked())) {
            if (orientationType == 0) {
                com.dorririx.appComponent.R.drawable.ic_icon_heart_filled
            } else {
                com.dorririx.appComponent.R.drawable.ic_icon_heart_filled_shadow
            }
        } else {
            if (orientationType == 0) {
                com.dorririx.appComponent.R.drawable.ic_icon_heart_unfilled
            } else {
                com.dorririx.appComponent.R.drawable.ic_icon_heart_unfilled_shadow
            }
        }

        return Pair(countText, icon)
    }

    fun getCommentAction(commentData: CommentData2?, orientationType: Int): Pair<String?, Int> {
        // Disabled comments give null text while the icon is still returned. Null commentData
        // counts as enabled and shows the comment label.
        val countText = if (!BooleanUtils.isTrue(commentData?.isCommentDisabled())) {
            val countInt = commentData?.getCommentCount().orZero()
            if (countInt > 0) {
                NumeralSystemFormatter.format(countInt, true)
            } else {
                resourceProvider.getString(R.string.comment)
            }
        } else {
            null
        }

        val icon = if (orientationType == 0) {
            com.dorririx.appComponent.R.drawable.ic_icon_comment
        } else {
            com.dorririx.appComponent.R.drawable.ic_icon_comment_shadow
        }

        return Pair(countText, icon)
    }

    fun getShareAction(shareData: ShareData?, orientationType: Int, isWhatsappInstalled: Boolean): Pair<String, Int> {
        val showCount = !BooleanUtils.isTrue(shareData?.isShareCountHidden())
        val countInt = shareData?.getShareCount().orZero()
        // The count is shown only when it is positive and not hidden. For example, a count of 12
        // with the hidden flag set shows the share label.
        val countText = if (countInt > 0 && showCount) {
            NumeralSystemFormatter.format(countInt, true)
        } else {
            resourceProvider.getString(R.string.share)
        }

        // The WhatsApp icon needs both the data flag and the installed app, and it ignores
        // orientation.
        val icon = if (BooleanUtils.isTrue(shareData?.isWhatsappShareEnabled()) && isWhatsappInstalled) {
            com.dorririx.platform.R.drawable.ic_whatsapp_new
        } else {
            if (orientationType == 0) {
                com.dorririx.platform.R.drawable.ic_icon_share
            } else {
                com.dorririx.appComponent.R.drawable.ic_icon_share_shadow
            }
        }

        return Pair(countText, icon)
    }

    fun getMusicAction(musicActionData: MusicActionData?, orientationType: Int): Pair<ArrayList<String>, Int> {
        val isDuetEnabled = BooleanUtils.isTrue(musicActionData?.isDuetEnabled())
        val isRemixEnabled = BooleanUtils.isTrue(musicActionData?.isRemixEnabled())
        val react = resourceProvider.getString(R.string.react)
        val duet = resourceProvider.getString(R.string.make_duet)
        // Two trailing spaces are appended to the audio label.
        val audio = resourceProvider.getString(R.string.audio) + "  "
        val musicTexts = ArrayList<String>()
        // Labels are added in the order audio, duet, react, and the remix flag adds the react
        // string. With all flags false the list is empty.
        if (BooleanUtils.isTrue(musicActionData?.isAudioEnabled())) musicTexts.add(audio)
        if (isDuetEnabled) musicTexts.add(duet)
        if (isRemixEnabled) musicTexts.add(react)

        val icon = com.dorririx.appComponent.R.drawable.ic_icon_music
        return Pair(musicTexts, icon)
    }

    /**
     * Edit takes no action data; only orientation picks the icon.
     */
    fun getEditAction(orientationType: Int): Pair<String, Int> {
        val editText = resourceProvider.getString(com.dorririx.appComponent.R.string.edit)
        val icon = if (orientationType == 0) {
            com.dorririx.appComponent.R.drawable.ic_icon_edit
        } else {
            com.dorririx.appComponent.R.drawable.ic_icon_edit_shadow
        }
        return Pair(editText, icon)
    }


    /**
     * Returns the follow label only for another user who can be followed and is not yet followed,
     * the same condition getFollowAction uses for its follow state.
     */
    fun getFollowLabel(followData: FollowData?): String? {
        if (followData != null) {
            if (followData.getUserId() == UserManager.getInstance().getUserId()) {
                return null
            }
            if (followData.isFollowing()) {
               return null
            } else if (followData.canFollow()) {
                return resourceProvider.getString(com.dorririx.platform.R.string.follow)
            }
        }
        return  null
    }

    /**
     * Returns the following label only when the user is already followed. For the same data, at
     * most one of this and getFollowLabel is non-null.
     */
    fun getFollowingLabel(followData: FollowData?): String? {
        if (followData != null) {
            if (followData.getUserId() == UserManager.getInstance().getUserId()) {
                return null
            }
            if (followData.isFollowing()) {
                return resourceProvider.getString(R.string.following_text)
            } else if (followData.canFollow()) {
                return null

            }
        }
        return null

    }

}
