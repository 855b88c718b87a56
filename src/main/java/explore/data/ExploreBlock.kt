/*
 * Serializable explore block record; its isExploreBlock property reads the JSON key exploreBlock
 * and defaults to null.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExploreBlock(
    val iid:String?,
    val id: String?,
    val ty: String?,
    val time: Long?,
    @SerialName("exploreBlock")
    val isExploreBlock: Boolean? = null

)
