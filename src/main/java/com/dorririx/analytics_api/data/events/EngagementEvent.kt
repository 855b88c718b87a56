/*
 * Holds one engagement record for kotlinx.serialization, giving most properties short JSON keys
 * and exposing them through the BaseEvent overrides. The constructor fields describe the
 * interaction itself. The class-body fields take defaults when the object is built and are changed
 * later through the setters. Equality, hashing and toString use only the eight constructor fields,
 * so two events that differ only in timestamp, country, network or anonymity still compare equal.
 */
package com.dorririx.analytics_api.data.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import timestamp.TimestampProvider

/**
 * This serial name identifies the class in serialized form, for example as the type discriminator
 * when it is serialized polymorphically through BaseEvent.
 */
@Serializable
@SerialName("EngagementEvent")
class EngagementEvent(
    @SerialName("ety")
    private var eventType: String?,
    @SerialName("ctx")
    private var pageContext: String?,
    private var ext: Map<String, String?>?,
    @SerialName("act")
    private var action: String?,
    @SerialName("src")
    private var source: String?,
    @SerialName("stid")
    private var streamId: String?,
    @SerialName("chid")
    private var channelId: String?,
    @SerialName("lv_sid")
    private var sessionId: String?
) : BaseEvent() {
    /**
     * Transient keeps group out of the serialized output, but the eventData getter still returns
     * it.
     */
    @Transient
    private var group = "engagementEvents"
    private var extras : String? = null
    @SerialName("app_sid")
    private var appSessionId: String? = ""
    /**
     * The timestamp is set when the object is constructed, not when it is sent; the eventTime
     * setter overwrites it.
     */
    @SerialName("ts")
    private var timeStamp: Long = TimestampProvider.now()
    /**
     * Events count as anonymous until setAnonymous(false) is called.
     */
    private var anon: Boolean = true
    @SerialName("nw")
    private var network: String? = null
    @SerialName("cc")
    private var countryCode: String? = null

    override var eventName: String?
        get() = eventType
        set(eventName) {
            appSessionId = eventName
        }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    override var params: Map<String, String?>?
        get() = ext
        set(params) {
            ext = params
        }

    override fun setAnonymous(isAnonymous: Boolean) {
        this.anon = isAnonymous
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

    /**
     * Uses the same eight fields as equals, counting null as 0, so that equal events always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (streamId?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngagementEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (ext != other.ext) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (streamId != other.streamId) return false
        if (channelId != other.channelId) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    override fun toString(): String {
        return "EngagementEvent(eventType=$eventType, pageContext=$pageContext, ext=$ext, action=$action, source=$source, streamId=$streamId, channelId=$channelId, sessionId=$sessionId)"
    }

    fun getAnon(): Boolean = anon
    fun getExtras():String? = extras
    fun getAppSessionId(): String? = appSessionId
    fun getNetwork():String? = network
    fun getCountryCode():String?= countryCode



    fun getPageContext():String? = pageContext

    /**
     * streamId and channelId feed equals and hashCode, so changing them while the event is a
     * HashSet member or a map key leaves it in the wrong bucket.
     */
    fun setStreamId(newStreamId:String?){
        this.streamId = newStreamId
    }

    fun setChannelId(newChannelId:String?){
        this.channelId = newChannelId
    }
}
