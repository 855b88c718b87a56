/*
 * Holds one explore entry decoded by kotlinx.serialization, with every field nullable so a JSON
 * null decodes without failing.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys "cb_user" and "posterGdt" are renamed to cbUser and posterGradient, and ty and
 * channelId override members declared in ExploreItem.
 */
@Serializable
data class RecordedExploreDet(
    override val ty: String?,
    val title: String?,
    val isLive: Boolean?,
    @SerialName("cb_user") val cbUser: String?,
    override val channelId: String?,
    val livePlayUrl: String?,
    val viewerCount: Float?,
    val streamedTime: String?,
    val bigSqImgUrl: String?,
    val streamId: String?,
    val duration: String?,
    @SerialName("posterGdt") val posterGradient: PosterGradient?,
    val trendName: String?,
    val nonVibe: Boolean?,
    val likeCount: Long?,
    val startTimeMs: Long?,
    val nativeInteraction: Boolean?,
    val obsStream: Boolean?,
    val landscape: Boolean?
) : ExploreItem()
