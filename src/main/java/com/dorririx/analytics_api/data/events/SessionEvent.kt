/*
 * Describes one session analytics event as a kotlinx-serializable class whose constructor
 * properties are written under short serial names, with the timestamp defaulting to
 * TimestampProvider.now() when the object is built. The BaseEvent overrides expose these fields
 * through a common interface: eventName reads eventType, params reads and writes ext, eventTime
 * reads and writes timeStamp, and eventData reads a fixed category that is never serialized.
 * Equality, hashing and toString cover only the eleven fields from eventType through duration.
 */
package com.dorririx.analytics_api.data.events

import timestamp.TimestampProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SessionEvent(
    @SerialName("ety") var eventType: String?,
    @SerialName("ctx") var pageContext: String? = null,
    @SerialName("act") var action: String? = null,
    @SerialName("src") var source: String? = null,
    @SerialName("ext") var ext: Map<String, String?>? = null,
    @SerialName("lv_sid") var sessionId: String? = null,
    @SerialName("stid") var streamId: String? = null,
    @SerialName("chid") var channelId: String? = null,
    @SerialName("ent_src") var entrySource: String? = null,
    @SerialName("ex_src") var exitSource: String? = null,
    @SerialName("dur") var duration: Long? = null,
    var extras: String? =null,

    @SerialName("app_sid") var appSessionId : String? = "",
    @SerialName("ts") var timeStamp : Long = TimestampProvider.now(),
    var anon : Boolean = true,
    @SerialName("nw")  var network: String? = null,
    @SerialName("cc") var countryCode : String? = null
) : BaseEvent() {
    // Not part of the serialized payload
    @kotlinx.serialization.Transient
    private var category: String = "sessionEvents"

    override var eventName: String?
        get() = eventType
        set(value) {
            appSessionId = value
        }
    override var params: Map<String, String?>?
        get() = ext
        set(value) {
            ext = value
        }
    override var eventData: String?
        get() = category
        set(value) {
            network = value
        }
    override var eventTime: Long
        get() = timeStamp
        set(value) {
            timeStamp = value
        }

    override fun setAnonymous(isAnonymous: Boolean) {
        this.anon = isAnonymous
    }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    fun recordEntrySource(entrySource: String?) {
        this.entrySource = entrySource
    }

    /**
     * Kept in extras, since exit() replaces ext with the helper's params and sets duration.
     */
    fun recordTimeSinceEntry(timeSinceEntry: Long?) {
        // A null argument clears extras; otherwise the number is kept as decimal text, so 1500 is
        // stored as "1500".
        extras = timeSinceEntry?.toString()
    }


    /**
     * Two events with the same eleven fields are equal even when their timeStamp, extras,
     * appSessionId, anon, network or countryCode differ, and ext is compared by map content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (ext != other.ext) return false
        if (sessionId != other.sessionId) return false
        if (streamId != other.streamId) return false
        if (channelId != other.channelId) return false
        if (entrySource != other.entrySource) return false
        if (exitSource != other.exitSource) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Folds the same fields as equals in the same order with multiplier 31, each null adding 0, so
     * events that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (streamId?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (entrySource?.hashCode() ?: 0)
        result = 31 * result + (exitSource?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out timeStamp and the other fields that equals ignores.
     */
    override fun toString(): String {
        return "SessionEvent(eventType=$eventType, pageContext=$pageContext, action=$action, source=$source, ext=$ext, sessionId=$sessionId, streamId=$streamId, channelId=$channelId, entrySource=$entrySource, exitSource=$exitSource, duration=$duration)"
    }


}
