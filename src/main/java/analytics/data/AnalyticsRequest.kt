/*
 * Holds one analytics request body that groups events into thirteen category lists, each written
 * under the JSON key given by its SerialName rather than by the Kotlin property name.
 */
package analytics.data

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every list defaults to an empty ArrayList, so decoding JSON that omits a category yields an
 * empty list, not an error. Whether those empty defaults are written out depends on the Json
 * encodeDefaults setting. Only engagementEvent forbids null elements.
 */
@Serializable
data class AnalyticsRequest(
    @SerialName("engagementEvents")
    val engagementEvent : List<BaseEvent> = ArrayList(),
    @SerialName("impressionEvents")
    val impressionEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("creatorEvents")
    val creatorEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("sessionEvents")
    val sessionEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("popshopEvents")
    val popShopEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("popshopQuizEvents")
    val popShopQuizEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("videoCollectionEvents")
    val videoCollectionEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("productEvents")
    val productEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("checkoutEvents")
    val checkoutEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("profileEvents")
    val profileEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("errorEvents")
    val errorEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("debugEvents")
    val debugEvents : List<BaseEvent?> = ArrayList(),
    @SerialName("shoptabEvents")
    val shopTabEvents : List<BaseEvent?> = ArrayList()
)
