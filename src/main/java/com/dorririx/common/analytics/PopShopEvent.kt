/*
 * Describes one serializable analytics event that writes each field under a short JSON key and
 * plugs into the shared BaseEvent model through overridden properties and setters. The constructor
 * values are fixed when the event is created, while the mutable body fields (extra params, time,
 * anonymity, country, network) are filled in afterwards through those overrides.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PopShopEvent(
        @SerialName("ety") val eventType: String?,
        @SerialName("ctx") val pageContext: String?,
        @SerialName("extras") val extras: String?,
        @SerialName("or") val origin: String?,
        @SerialName("act") val action: String?,
        @SerialName("src") val source: String?,
        @SerialName("psid") val popShopId: String?,
        @SerialName("sid") val sessionId: String?,
        @SerialName("crid") val creatorId: String?
): BaseEvent() {
    /**
     * Left out of serialization, so this name never appears in the payload.
     */
    // Fixed category of these events; not part of the serialized form.
    @Transient
    private var category = "popshopEvents"

    /**
     * Holds the map exposed and replaced through params, and stays null until assigned.
     */
    @SerialName("ext")
    var ext: Map<String, String?>? = null

    @SerialName("app_sid")
    var appSessionId: String? = ""

    /**
     * A value of -1 marks a time not yet set through eventTime.
     */
    @SerialName("ts")
    var timeStamp: Long = -1

    /**
     * Events count as anonymous until setAnonymous(false) is called.
     */
    @SerialName("anon")
    var anon: Boolean = true

    @SerialName("nw")
    var network: String? = null

    @SerialName("cc")
    var countryCode: String? = null

    override var eventName: String?
        get() {
            // The name that BaseEvent callers read is the constructor's eventType, so it can be
            // null.
            return eventType
        }
        set(m) {
            appSessionId = m
        }

    override var params: Map<String, String?>?
        get() {
            return ext
        }
        set(l) {
            ext = l
        }

    override var eventData: String?
        get() {
            // Reading eventData returns the fixed transient category, not any serialized field.
            return category
        }
        set(p) {
            network = p
        }

    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(n) {
            timeStamp = n
        }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }
}
