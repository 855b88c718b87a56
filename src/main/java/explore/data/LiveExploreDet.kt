/*
 * Holds one live stream entry as a serializable ExploreItem, with every field nullable so each may
 * hold null.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key posterGdt fills posterGradient and cb_user fills cbUser, while the isLive
 * annotation repeats the property name and keeps the same key.
 */
@Serializable
@SerialName("com.dorririx.lib_explore_live_api.data.LiveExploreDet")
data class LiveExploreDet(
    override val ty: String?,
    val title: String?,
    @SerialName("isLive")
    val isLive: Boolean?,
    @SerialName("cb_user")
    val cbUser: String?,
    override val channelId: String?,
    val livePlayUrl: String?,
    val viewerCount: Int?,
    val bigSqImgUrl: String?,
    val streamId: String?,
    @SerialName("posterGdt")
    val posterGradient: PosterGradient?,
    val trendName: String?,
    val nonVibe: Boolean?,
    val obsStream: Boolean?,
    val landscape: Boolean?,
) : ExploreItem()
