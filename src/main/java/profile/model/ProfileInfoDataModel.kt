/*
 * Gson model of a user profile: id, name, image URL, about text, follower, following and view
 * counts, badge details and a following flag.
 */
package profile.model

import com.dorririx.common.config.UserBadgeModel
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from JSON keys: username maps to name, asviews to viewsCount, and ff to
 * the mutable following flag.
 */
data class ProfileInfoDataModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("username")
    val name: String? = null,
    @SerializedName("image")
    val profileImgUrl: String? = null,
    @SerializedName("about")
    val aboutInfo: String? = null,
    @SerializedName("followers")
    val followersCount: Int? = null,
    @SerializedName("following")
    val followingCount: Int? = null,
    @SerializedName("asviews")
    val viewsCount: Int? = null,
    @SerializedName("badgeInfo")
    val badgeDetails: UserBadgeModel? = null,
    @SerializedName("ff")
    var following: Boolean = false
)
