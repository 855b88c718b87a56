/*
 * Maps a trending profile from JSON by Gson key names; the follow flag comes from "ff", and image
 * and initials may be null.
 */
package app.story2

import com.google.gson.annotations.SerializedName

data class TrendingProfileModel(
    @SerializedName("id")
    var id: String,
    @SerializedName("image")
    var imageUrl: String?,
    @SerializedName("username")
    var userName: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("ff")
    var isFollowing: Boolean,
    @SerializedName("initials")
    var initials: String?
)
