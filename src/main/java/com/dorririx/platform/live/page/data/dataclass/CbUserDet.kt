/*
 * Parcelable creator details kept in the story details map, with Gson names mapping short JSON
 * keys such as ff to readable properties. The explore parser fills it from user items and leaves
 * the image, profile and badge fields null.
 */
package com.dorririx.platform.live.page.data.dataclass

import com.google.gson.annotations.SerializedName
import com.dorririx.common.constants.ImageURLni
import com.dorririx.core.live.data.StoryUserBadge
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CbUserDet(
    @SerializedName("id") val id: String,
    @SerializedName("ff") val following: Boolean = false,
    @SerializedName("userCommId") val creatorCommId: Int?,
    @SerializedName("initials") val userInitials: String?,
    @SerializedName("ni") val imageURLni: ImageURLni? = null,
    @SerializedName("profileInfo") val profileInfo: ProfileInfo? = null,
    @SerializedName("username") val userName: String?,
    @SerializedName("userBadge") val storyUserBadge: StoryUserBadge? = null,
    @SerializedName("bigSqImgUrl") val bigSqImgUrl: String?,
    @SerializedName("smallImage") val smallImage: String?
) : BaseDetModel() {
    /**
     * Declared in the body rather than the constructor, so callers cannot set it and Parcelize
     * does not write it.
     */
    private val type: String = "cb_user"

    companion object {
        const val MAX_SIZE = 8
    }
}
