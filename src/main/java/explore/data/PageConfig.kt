package explore.data

import app.util.uuid.randomUuid
import kotlinx.serialization.Serializable

/**
 * Every constructor field is nullable yet has no default, so under default Json settings a missing
 * key fails decoding; an explicit null decodes as null.
 */
@Serializable
data class PageConfig(
    val id: String?,
    val type: String?,
    val title: String?,
    val isLive: Boolean?,
    val cbUser: String?,
    val channelId: String?,
    val livePlayUrl: String?,
    val viewerCount: Int?,
    val userName: String?,
    val streamedTime: String?,
    val streamId: String?,
    val bigSqImgUrl: String?,
    val userImgUrl: String?,
    val duration: String?,
    val iid: String?,
    val ty: String?,
    val posterGradient: PosterGradient?,
    val trendName: String?,
    val nonVibe: Boolean?,
) {
    // Declared outside the constructor so it is serialized but left out of equals, hashCode and toString
    val impressionId: String = randomUuid()
}
