package com.dorririx.analytics_api.data.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import timestamp.TimestampProvider

/**
 * A user action (a click, a toggle) on a screen: the action and its path, with the stream it
 * happened in. Stored like the other engagement events.
 */
@Serializable
@SerialName("ActionEvent")
class ActionEvent(
    @SerialName("ety") private var actionName: String?,
    @SerialName("ctx") private var category: String?,
    @SerialName("ext") override var params: Map<String, String?>?,
    @SerialName("act") private var action: String?,
    @SerialName("src") private var actionPath: String?,
    @SerialName("stid") private var streamId: String?,
    @SerialName("chid") private var channelId: String?,
    @SerialName("obj") private var objectName: String?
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
        get() = actionName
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
}
