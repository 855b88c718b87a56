package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Transient

/**
 * The encoded key for each property is its short SerialName, not the Kotlin name, so renaming a
 * SerialName changes the keys in every encoded event.
 */
@kotlinx.serialization.Serializable
@SerialName("PopShopQuizEvent")
class PopShopQuizEvent(@SerialName("ety") var eventType: String?, @SerialName("ctx") var pageContext: String?,
                @SerialName("extras") var extras: String?, @SerialName("or") val origin: String?,
                @SerialName("act") val action: String?, @SerialName("src") val source: String?,
                @SerialName("psid") val popShopId: String?, @SerialName("sid") val sessionId: String?,
                @SerialName("crid") val creatorId: String?,
                @SerialName("qid") val quizId: String?,
                @SerialName("qqn") val quizQsNo: Long?,
                @SerialName("vid") val videoId: String?,
                @SerialName("ext") private var params: MutableMap<String, String?>? = null,
                @SerialName("app_sid") var appSessionId:String? = "",
                @SerialName("ts") var timeStamp:Long = -1L,
                @SerialName("anon")  var isAnon:Boolean = true,
                @SerialName("nw") var network:String? = null,
                @SerialName("cc") var countryCode:String? = null): BaseEvent() {

    override fun getEventName(): String? {
        return this.eventType
    }

    override fun getParams(): MutableMap<String, String?>? {
        return params
    }

    /**
     * Transient keeps this out of the encoded form. kotlinx.serialization requires a Transient
     * property to have an initializer.
     */
    @Transient
    private var eventName = "popshopQuizEvents"

    /**
     * Returns the same constant for every instance, because eventName is private and never
     * reassigned.
     */
    override fun getEventData(): String {
        return eventName
    }

    /**
     * Returns -1 until a time is set, since that is the constructor default.
     */
    override fun getEventTime(): Long {
        return timeStamp
    }

    override fun setSynced(isSynced: Boolean) {
        this.isAnon = isSynced
    }

    override fun setEventName(eventName: String?) {
        this.appSessionId = eventName
    }

    override fun setEventType(type: String?) {
        this.countryCode = type
    }

    override fun setParams(params: MutableMap<String, String?>?) {
        this.params = params
    }

    override fun setEventData(eventData: String?) {
        this.network = eventData
    }

    override fun setEventTime(eventBitime: Long) {
        this.timeStamp = eventBitime
    }

    /**
     * Compares only eventType through videoId. Two events that differ only in params,
     * appSessionId, timeStamp, isAnon, network or countryCode are equal.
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
     * Uses exactly the fields equals compares, so equal events hash alike. A null field
     * contributes 0.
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
     * Leaves out params and the trailing fields after videoId.
     */
    override fun toString(): String {
        return "PopShopQuizEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, origin=$origin, action=$action, source=$source, popShopId=$popShopId, sessionId=$sessionId, creatorId=$creatorId, quizId=$quizId, quizQsNo=$quizQsNo, videoId=$videoId)"
    }

}
