/*
 * Describes a creator live-stream analytics event serialized with compact JSON keys, exposing its
 * private event type and extra-parameter map through the eventName and params overrides of
 * CreatorLiveEventBase.
 */
package com.dorririx.common.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatorLiveEvent(
    @SerialName("ety")
    private val eventType: String?,

    @SerialName("act")
    val action: String? = null,

    @SerialName("ctx")
    val pageContext: String? = null,

    @SerialName("src")
    val source: String? = null,

    @SerialName("ext")
    private var ext: Map<String, String?>? = null,

    @SerialName("lv_sid")
    var sessionId: String? = null,

    @SerialName("stid")
    var streamId: String? = null,

    @SerialName("chid")
    var channelId: String? = null
): CreatorLiveEventBase() {

    /**
     * Reads come from the eventType field, which is serialized under the ety key.
     */
    override var eventName: String?
        get() = eventType
        set(value) {
            setAppSessionId(value)
        }

    /**
     * Backed by ext, so assigning params changes what is serialized under the ext key.
     */
    override var params: Map<String, String?>?
        get() = ext
        set(value) {
            ext = value
        }
}
