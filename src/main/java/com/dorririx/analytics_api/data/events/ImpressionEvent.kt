/*
 * Models an impression analytics event that kotlinx.serialization encodes under short keys. It
 * implements BaseEvent's contract through overridden properties and setters, while plain getters
 * expose single fields. Equality, hashing and toString use only the same six identifying fields,
 * so time, network, country and similar fields never tell two events apart.
 */
package com.dorririx.analytics_api.data.events

import timestamp.TimestampProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Parameters with defaults can be left out when constructing or decoding; the default expression
 * then runs, so each event created without ts takes a fresh TimestampProvider time.
 */
@Serializable
class ImpressionEvent(
    @SerialName("ety")
    private var eventType: String?,
    @SerialName("ctx")
    private var pageContext: String?,
    @SerialName("ext")
    private var ext: Map<String, String?>?,
    @SerialName("act")
    private var action: String?,
    @SerialName("src")
    private var source: String?,
    @SerialName("lv_sid")
    private var sessionId: String?,
    @SerialName("extras")
    private var extras: String? = null,
    @SerialName("app_sid")
    private var appSessionId: String? = "",
    @SerialName("ts")
    private var timeStamp: Long = TimestampProvider.now(),
    @SerialName("anon")
    private var anon: Boolean = true,
    @SerialName("nw")
    private var network: String? = null,
    @SerialName("cc")
    private var countryCode: String? = null
) : BaseEvent() {
    // Fixed event name; not part of the serialized form
    @Transient
    private var group: String = "impressionEvents"

    fun getAnon(): Boolean {
        return anon
    }

    fun getAppSessionId(): String? {
        return appSessionId
    }

    fun getCountryCode(): String? {
        return countryCode
    }

    fun getExtras(): String? {
        return extras
    }

    fun getNetwork(): String? {
        return network
    }

    fun getPageContext(): String? {
        return pageContext
    }

    /**
     * eventName reads eventType, the value serialized under ety.
     */
    override var eventName: String?
        get() = eventType
        set(name) {
            appSessionId = name
        }

    override var params: Map<String, String?>?
        get() = ext
        set(params) {
            ext = params
        }

    /**
     * eventData reads the transient group value, not any serialized field.
     */
    override var eventData: String?
        get() = group
        set(data) {
            network = data
        }

    /**
     * eventTime reads and writes timeStamp directly, so setting it changes the serialized ts.
     */
    override var eventTime: Long
        get() = timeStamp
        set(time) {
            timeStamp = time
        }

    /**
     * anon is serialized but ignored by equals and hashCode.
     */
    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }


    /**
     * Compares eventType, pageContext, ext, action, source and sessionId; two events that differ
     * only in ts, anon or countryCode are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
        {
            return true
        }
        if (other !is ImpressionEvent)
        {
            return false
        }
        val that = other
        // Each check counts two nulls as a match and null against non-null as a mismatch.
        if (if (eventType != null) eventType != that.eventType else that.eventType != null)
        {
            return false
        }
        if (if (pageContext != null) pageContext != that.pageContext else that.pageContext != null)
        {
            return false
        }
        // Map equality compares entries, so the same key-value pairs match regardless of insertion
        // order.
        if (if (ext != null) ext != that.ext else that.ext != null)
        {
            return false
        }
        if (if (action != null) action != that.action else that.action != null)
        {
            return false
        }
        if (if (source != null) source != that.source else that.source != null)
        {
            return false
        }
        return if (sessionId != null) sessionId == that.sessionId else that.sessionId == null
    }

    /**
     * Hashes the same six fields as equals, keeping equal events hash-equal; a null field adds 0,
     * so an event with all six null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = if (eventType != null) eventType!!.hashCode() else 0
        result = 31 * result + if (pageContext != null) pageContext!!.hashCode() else 0
        result = 31 * result + if (ext != null) ext!!.hashCode() else 0
        result = 31 * result + if (action != null) action!!.hashCode() else 0
        result = 31 * result + if (source != null) source!!.hashCode() else 0
        result = 31 * result + if (sessionId != null) sessionId!!.hashCode() else 0
        return result
    }

    /**
     * Prints only the six identifying fields.
     */
    override fun toString(): String {
        return "ImpressionEvent(" +
                "eventType=" + eventType +
                ", pageContext=" + pageContext +
                ", ext=" + ext +
                ", action=" + action +
                ", source=" + source +
                ", sessionId=" + sessionId +
                ")"
    }
}
