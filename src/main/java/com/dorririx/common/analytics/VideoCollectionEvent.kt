/*
 * A serializable analytics event for video collection interactions, with each property stored
 * under a short JSON key. It plugs into BaseEvent through overridden accessors: eventName reads
 * eventType, params maps to customParams, eventData reads a fixed category and eventTime maps to
 * timeStamp. The anonymity and country fields are filled in after construction through
 * setAnonymous and setCountryIso. Equality, hashing and toString use only the fourteen content
 * fields, from eventType to videoLength.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The class-level SerialName is the name kotlinx.serialization uses for this type, including as
 * the discriminator in polymorphic encoding. Defaults apply when a key is absent: timeStamp stays
 * -1 until eventTime is assigned, and anon starts as true.
 */
@Serializable
@SerialName("VideoCollectionEvent")
class VideoCollectionEvent(
        @SerialName("ety") val eventType: String?,
        @SerialName("ctx") var pageContext: String?,
        @SerialName("extras") var extras: String?,
        @SerialName("or") val origin: String?,
        @SerialName("act") val action: String?,
        @SerialName("src") val source: String?,
        @SerialName("psid") val popShopId: String?,
        @SerialName("sid") val sessionId: String?,
        @SerialName("crid") val creatorId: String?,
        @SerialName("col_id") val collectionId: String?,
        @SerialName("col_nm") val collectionName: String?,
        @SerialName("vid") val videoId: String?,
        @SerialName("vs_dur") val videoDuration: Long?,
        @SerialName("vlen") val videoLength: Long?,
        @SerialName("ext")
        var customParams: Map<String, String?>? = null,
        @SerialName("app_sid") var appSessionId: String? = "",
        @SerialName("ts") var timeStamp: Long = -1,
        @SerialName("anon") var anon: Boolean = true,
        @SerialName("nw") var network: String? = null,
        @SerialName("cc") var countryCode: String? = null
) : BaseEvent() {
    /**
     * Transient keeps this constant out of the JSON. The eventData getter returns it, so that
     * value is always "videoCollectionEvents".
     */
    @Transient
    val eventCategory: String = "videoCollectionEvents"

    override var eventName: String?
        get() {
            // The event name is the "ety" value, so it is null whenever eventType is null.
            return eventType
        }
        set(name) {
            appSessionId = name
        }

    override var params: Map<String, String?>?
        get() {
            // The params view shares storage with customParams, which is serialized under "ext"
            // and is null until assigned.
            return customParams
        }
        set(params) {
            this.customParams = params
        }

    override var eventData: String?
        get() {
            return eventCategory
        }
        set(eventData) {
            network = eventData
        }

    /**
     * The event time is stored only in timeStamp, so it is written under "ts".
     */
    override var eventTime: Long
        get() = timeStamp
        set(value) {
            timeStamp = value
        }

    /**
     * Updates the serialized "anon" flag, which is true unless set otherwise.
     */
    override fun setAnonymous(isAnonymous: Boolean) {
        this.anon = isAnonymous
    }

    /**
     * Stores the ISO code under "cc", which may be null.
     */
    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is VideoCollectionEvent) return false

        // The comparison stops at the first differing field. customParams, appSessionId,
        // timeStamp, anon, network and countryCode are ignored, so two events that differ only in
        // those fields are equal.
        if (eventType != o.eventType) return false
        if (pageContext != o.pageContext) return false
        if (extras != o.extras) return false
        if (origin != o.origin) return false
        if (action != o.action) return false
        if (source != o.source) return false
        if (popShopId != o.popShopId) return false
        if (sessionId != o.sessionId) return false
        if (creatorId != o.creatorId) return false
        if (collectionId != o.collectionId) return false
        if (collectionName != o.collectionName) return false
        if (videoId != o.videoId) return false
        if (videoDuration != o.videoDuration) return false
        if (videoLength != o.videoLength) return false

        return true
    }

    /**
     * The hash folds in the same fourteen fields as equals, with each null counted as 0. For
     * example, if only eventType is set, with hash h, the result is h·31^13.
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
        result = 31 * result + (collectionId?.hashCode() ?: 0)
        result = 31 * result + (collectionName?.hashCode() ?: 0)
        result = 31 * result + (videoId?.hashCode() ?: 0)
        result = 31 * result + (videoDuration?.hashCode() ?: 0)
        result = 31 * result + (videoLength?.hashCode() ?: 0)
        return result
    }

    /**
     * The output lists the same fields as equals and leaves out the extension map and the timing
     * and environment values.
     */
    override fun toString(): String {
        return "VideoCollectionEvent(" +
                "eventType=$eventType, pageContext=$pageContext, extras=$extras, " +
                "origin=$origin, action=$action, source=$source, " +
                "popShopId=$popShopId, sessionId=$sessionId, creatorId=$creatorId, " +
                "collectionId=$collectionId, collectionName=$collectionName, " +
                "videoId=$videoId, videoDuration=$videoDuration, videoLength=$videoLength" +
                ")"
    }
}
