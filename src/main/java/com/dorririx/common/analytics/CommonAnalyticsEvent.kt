package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import timestamp.TimestampProvider

/**
 * An event shared by the live screens: its name, action and category, the object (screen) it
 * concerns and where it came from, with the stream it happened in.
 */
@Serializable
@SerialName("CommonAnalyticsEvent")
class CommonAnalyticsEvent(
    @SerialName("ety") private var name: String?,
    @SerialName("act") private var action: String?,
    @SerialName("ctx") private var category: String?,
    @SerialName("obj") private var objectName: String?,
    @SerialName("src") private var source: String?,
    @SerialName("ext") override var params: Map<String, String?>?,
    @SerialName("stid") private var streamId: String?,
    @SerialName("chid") private var channelId: String?
) : BaseEvent() {
    @Transient
    private var group = "engagementEvents"
    @SerialName("app_sid")
    private var appSessionId: String? = ""
    @SerialName("ts")
    private var timeStamp: Long = TimestampProvider.now()
    private var anon: Boolean = true
    @SerialName("nw")
    private var network: String? = null
    @SerialName("cc")
    private var countryCode: String? = null

    override var eventName: String?
        get() = name
        set(eventName) {
            appSessionId = eventName
        }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }

    override var eventData: String?
        get() = group
        set(eventData) {
            network = eventData
        }

    override var eventTime: Long
        get() = timeStamp
        set(eventTime) {
            timeStamp = eventTime
        }

    fun setStreamId(newStreamId: String?) {
        streamId = newStreamId
    }

    fun setChannelId(newChannelId: String?) {
        channelId = newChannelId
    }

    fun setObjectName(newObjectName: String?) {
        objectName = newObjectName
    }
}
