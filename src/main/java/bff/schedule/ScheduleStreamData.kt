/*
 * Groups a nullable list of ScheduleStream entries with one text value, which the property gsc
 * reads from and writes to the serialized key "message".
 */
package bff.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.common.response.ScheduleStreamData")
data class ScheduleStreamData(
    val streamData: List<ScheduleStream>?,
    @SerialName("message") val gsc: String?
)
