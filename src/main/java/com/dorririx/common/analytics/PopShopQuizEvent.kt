/*
 * Describes one quiz interaction event for kotlinx.serialization, giving each field a short
 * serialized key such as "qid" or "psid" and tagging the class as "PopShopQuizEvent". It fills the
 * BaseEvent contract through property overrides: eventName reads eventType, params reads and
 * writes the extensions map, eventData reads the fixed transient category, and eventTime reads and
 * writes timeStamp. Anonymity and country are set through two override methods. Equality, hashing
 * and the string form use only the twelve fields from eventType to videoId.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Transient

/**
 * The last six parameters have defaults, so callers may pass only the twelve identifying values;
 * extensions is private and is reached only through params.
 */
@kotlinx.serialization.Serializable
@SerialName("PopShopQuizEvent")
class PopShopQuizEvent(@SerialName("ety") val eventType: String?, @SerialName("ctx") var pageContext: String?,
                @SerialName("extras") var extras: String?, @SerialName("or") val origin: String?,
                @SerialName("act") val action: String?, @SerialName("src") val source: String?,
                @SerialName("psid") val popShopId: String?, @SerialName("sid") val sessionId: String?,
                @SerialName("crid") val creatorId: String?,
                @SerialName("qid") val quizId: String?,
                @SerialName("qqn") val quizQsNo: Long?,
                @SerialName("vid") val videoId: String?,
                @SerialName("ext") private var extensions: Map<String, String?>? = null,
                @SerialName("app_sid") var appSessionId:String? = "",
                @SerialName("ts") var timeStamp:Long = -1L,
                @SerialName("anon")  var isAnon:Boolean = true,
                @SerialName("nw") var network:String? = null,
                @SerialName("cc") var countryCode:String? = null): BaseEvent() {

    // Fixed category of these events; not part of the serialized form.
    @Transient
    private var category = "popshopQuizEvents"

    override var eventName: String?
        get() {
            return this.eventType
        }
        set(eventName) {
            this.appSessionId = eventName
        }

    /**
     * Exposes the private extensions map as the event's params, and a null map stays null in both
     * directions.
     */
    override var params: Map<String, String?>?
        get() {
            return extensions
        }
        set(params) {
            this.extensions = params
        }

    override var eventData: String?
        get() {
            return category
        }
        set(eventData) {
            this.network = eventData
        }

    /**
     * timeStamp keeps its default of -1 until a value is stored here or passed to the constructor.
     */
    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(eventBitime) {
            this.timeStamp = eventBitime
        }

    override fun setAnonymous(isAnonymous: Boolean) {
        this.isAnon = isAnonymous
    }

    override fun setCountryIso(countryIso: String?) {
        this.countryCode = countryIso
    }

    /**
     * Two events are equal when all twelve identifying fields match; extensions, appSessionId,
     * timeStamp, isAnon, network and countryCode are ignored, so events that differ only in time
     * or network compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopShopQuizEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (origin != other.origin) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (popShopId != other.popShopId) return false
        if (sessionId != other.sessionId) return false
        if (creatorId != other.creatorId) return false
        if (quizId != other.quizId) return false
        if (quizQsNo != other.quizQsNo) return false
        if (videoId != other.videoId) return false

        return true
    }

    /**
     * Combines the same twelve fields as equals, multiplying the running value by 31 and adding
     * each field's hash, with 0 for null; if only eventType is set, the result is
     * eventType.hashCode() times 31 to the 11th power, wrapping as Int.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (popShopId?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (creatorId?.hashCode() ?: 0)
        result = 31 * result + (quizId?.hashCode() ?: 0)
        result = 31 * result + (quizQsNo?.hashCode() ?: 0)
        result = 31 * result + (videoId?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists the same twelve fields and leaves out the extensions, timing, anonymity, network and
     * country values.
     */
    override fun toString(): String {
        return "PopShopQuizEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, origin=$origin, action=$action, source=$source, popShopId=$popShopId, sessionId=$sessionId, creatorId=$creatorId, quizId=$quizId, quizQsNo=$quizQsNo, videoId=$videoId)"
    }

}
