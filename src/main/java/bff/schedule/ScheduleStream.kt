/*
 * Holds one scheduled stream as kotlinx.serialization data; every field is nullable, so a decoded
 * payload may carry null for any of them.
 */
package bff.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name replaces the Kotlin class name in the descriptor and is the type value used
 * when the class is serialized polymorphically.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.common.response.ScheduleStream")
data class ScheduleStream(
    val streamId: String?,
    val channelId: String?,
    val title: String?,
    val desc: String?,
    val message: String?,
    val time: Long?,
    val isMulticast: Boolean?,
    val isHero: Boolean?,
    val status: String?,
    val categoryId: String?,
    val subCategoryId: Boolean?,
    val surfaceStageEligible: Boolean?,
    val isOBSStream: Boolean?,
    val isLandscapeMode: Long?,
    val duration: String?,
    val contentLanguage: String?,
    val trendIds: String?,
    val geoTagDTO: List<String>?,
    val creatorWidget: List<String>?
)
