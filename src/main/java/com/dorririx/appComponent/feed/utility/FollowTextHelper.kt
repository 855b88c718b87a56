/*
 * Builds the follow button's text, text colour and rounded background from a creator's follow
 * state, reading strings through a lazily fetched ResourceProvider.
 */
package com.dorririx.appComponent.feed.utility

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import resource.ResourceProvider
import sq.FollowStyle

object FollowTextHelper {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component().resourceProvider() }

    fun buildFollowStyle(data: CreatorsModel?): FollowStyle {
        val followText: String
        val followStyle: Int
        val followBg = GradientDrawable()
        // Only a non-null model flagged as unfollowed gets the follow look with a solid "#fb3963"
        // fill. Null data falls through to the following look.
        if (data != null && data.isUnFollowed) {
            followText = resourceProvider.getString(R.string.follow)
            followStyle = Color.parseColor("#ffffff")
            followBg
                .setColor(Color.parseColor("#fb3963"))
        } else {
            followText = resourceProvider.getString(com.dorririx.common.R.string.following_text)
            followStyle = Color.parseColor("#fb3963")
            followBg.setColor(Color.parseColor("#1a1b1c"))
            // Only the following look has a 1dp border in the accent colour.
            followBg.setStroke(
                DimensionUtils.dpToPx(1f),
                Color.parseColor("#fb3963")
            )
        }
        // Both looks share the 4.5dp corner radius.
        followBg.cornerRadius = DimensionUtils.dpToPx(4.5f).toFloat()
        return FollowStyle(followText, followStyle, followBg)
    }
}
