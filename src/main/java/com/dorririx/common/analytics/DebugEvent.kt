/*
 * A serializable debug analytics event: constructor values and metadata fields are written under
 * short serial names, and the BaseEvent overrides expose them to the analytics layer. eventTime
 * reads and writes timeStamp, params reads and writes ext, and setAnonymous and setCountryIso fill
 * anon and countryCode, whose setters are private. Equality, hashing and toString use only the six
 * constructor values.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class DebugEvent (@SerialName("ety") private var eventType: String?,
                  @SerialName("act") private val action: String?,
                  @SerialName("src") private val source: String? = null,
                  @SerialName("ctx") var pageContext: String?,
                  var extras: String? = null,
                  private var ext: Map<String, String?>? = null) : BaseEvent() {

    /**
     * Transient keeps the topic out of serialized output, while the eventData getter still returns
     * it.
     */
    @Transient
    private val topic = "debugEvents"

    @SerialName("app_sid")
    var appSessionId: String? = ""
        private set

    /**
     * Holds -1 until eventTime is assigned.
     */
    @SerialName("ts")
    private var timeStamp: Long = -1L

    /**
     * Defaults to true, so an event counts as anonymous unless setAnonymous(false) is called.
     */
    var anon: Boolean = true
        private set

    @SerialName("nw")
    var network: String? = null
        private set

    @SerialName("cc")
    var countryCode: String? = null
        private set

    override var eventName: String?
        get() {
            return eventType
        }
        set(eventName) {
            this.appSessionId = eventName
        }

    override var params: Map<String, String?>?
        get() {
            return  ext
        }
        set(params) {
          this.ext = params
        }

    override var eventData: String?
        get() {
            return topic
        }
        set(eventData) {
            this.network = eventData
        }

    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(eventTime) {
            this.timeStamp = eventTime
        }

    override fun setAnonymous(isAnonymous: Boolean) {
        this.anon = isAnonymous
    }

    override fun setCountryIso(countryIso: String?) {
        this.countryCode = countryIso
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebugEvent) return false

        // Metadata such as timestamp, session id, network and country is not compared, so two
        // events sent at different times can still be equal.
        if (eventType != other.eventType) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (ext != other.ext) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same six fields equals compares, with null counting as 0, which keeps
        // hashCode consistent with equals.
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DebugEvent(eventType=$eventType, action=$action, source=$source, pageContext=$pageContext, extras=$extras, ext=$ext)"
    }
}
