/*
 * Holds one explore item that ExploreItemSerializer decodes when its ty text is cb_user; every
 * field is nullable.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable
data class CbUserDet(
    override val ty:String?,

    val isLive: Boolean?,

    val username: String?,

    override val channelId: String?,
    val bigSqImgUrl: String?,
    val userCommId: Int?,
    val ff: Boolean?,
    val initials: String?,
    val smallImage: String?
): ExploreItem()
