/*
 * Defines a serializable ExploreSection whose payload stays an undecoded JsonElement, so data of
 * any shape is kept as it arrived.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The fully qualified serial name is the value a polymorphic decoder matches against the type
 * discriminator, and data_type maps to dataType.
 */
@Serializable
@SerialName("com.dorririx.lib_explore_live_api.data.ExploreUnidentifiedSection")
data class ExploreUnidentifiedSection(
    override val id: String?,
    override val ty: String?,
    @SerialName("data_type")
    override val dataType: String?,
    override val data: JsonElement?,
    override val iid: String?,
) : ExploreSection()
