/*
 * Serializable explore section holding id, ty, dataType, a CtaModel payload and iid, all nullable,
 * with value-based equality.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName replaces the default qualified name as this class's serial name,
 * which polymorphic serialization writes as the type discriminator.
 */
@Serializable
@SerialName("com.dorririx.lib_explore_live_api.data.SpotlightSectionData")
class SpotlightSectionData(
    @SerialName("id")
    val id: String?,
    @SerialName("ty")
    val ty: String?,
    @SerialName("data_type")
    val dataType: String?,
    @SerialName("data")
    val data: CtaModel?,
    @SerialName("iid")
    val iid: String?
): ExploreSection() {
    /**
     * Two instances are equal when all five properties match, with null matching null; data relies
     * on CtaModel's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpotlightSectionData) return false

        if (id != other.id) return false
        if (ty != other.ty) return false
        if (dataType != other.dataType) return false
        if (data != other.data) return false
        if (iid != other.iid) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null property adds 0, so an instance whose five properties are all null hashes to
        // 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ty?.hashCode() ?: 0)
        result = 31 * result + (dataType?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (iid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpotlightSectionData(id=$id, ty=$ty, dataType=$dataType, data=$data, iid=$iid)"
    }
}
