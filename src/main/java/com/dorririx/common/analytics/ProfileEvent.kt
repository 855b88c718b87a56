/*
 * Defines a serializable analytics event whose constructor fields are written under short serial
 * names, and which callers fill through the BaseEvent overrides. Callers supply the ten
 * descriptive strings at construction, then set time, params, anonymity and country through the
 * overridden members; the plain getters expose selected private fields. Equality, hashing and the
 * string form use only those ten descriptive fields.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name ProfileEvent with short keys; kotlinx serialization also writes
 * private constructor properties, so every constructor field goes into the payload.
 */
@Serializable
@SerialName("ProfileEvent")
class ProfileEvent(
        @SerialName("ety")
        private var eventType: String?,
        @SerialName("ctx")
        private var pageContext: String?,
        @SerialName("extras")
        private var extras: String?,
        @SerialName("or")
        private val origin: String?,
        @SerialName("act")
        private val action: String?,
        @SerialName("src")
        private val source: String?,
        @SerialName("sid")
        private val sessionId: String?,
        @SerialName("or_id")
        private val orderId: String?,
        @SerialName("pr_id")
        private val productId: String?,
        @SerialName("pr_nm")
        private val productName: String?,
        @SerialName("ext")
        private var customParams: Map<String, String?>? = null,
        @SerialName("app_sid")
        private var appSessionId: String? = "",
        @SerialName("ts")
        private var timeStamp: Long = -1,
        @SerialName("anon")
        private var anonymous: Boolean = true,
        @SerialName("nw")
        private var network: String? = null,
        @SerialName("cc")
        private var countryCode: String? = null
) : BaseEvent() {

    /**
     * Transient keeps this out of the payload, and it needs its default value for that; nothing in
     * this class reassigns it, so eventData always reads this constant group.
     */
    @Transient
    private var eventGroup: String = "profileEvents"

    override var eventData: String?
        get() {
            return eventGroup
        }
        set(data) {
            network = data
        }

    override var eventName: String?
        get() {
            return eventType
        }
        set(name) {
            appSessionId = name
        }

    /**
     * eventTime maps straight onto timeStamp, which holds -1 until a time is assigned.
     */
    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(time) {
            timeStamp = time
        }

    /**
     * params reads and replaces the customParams map as a whole, and it is null unless given at
     * construction or set here.
     */
    override var params: Map<String, String?>?
        get() {
            return customParams
        }
        set(params) {
            customParams = params
        }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }

    override fun setAnonymous(isAnonymous: Boolean) {
        anonymous = isAnonymous
    }

    fun isAnonymous(): Boolean {
        return anonymous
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
     * Compares only the ten fields from eventType to productName, so two events that differ only
     * in timestamp, params, anonymity, network, country or app session id count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (origin != other.origin) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (sessionId != other.sessionId) return false
        if (orderId != other.orderId) return false
        if (productId != other.productId) return false
        if (productName != other.productName) return false

        return true
    }

    /**
     * Combines the same ten fields as equals with the multiply-by-31 scheme, a null field counting
     * as 0, so equal events hash alike; e.g. two events whose fields are all null both hash to 0.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (productName?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only the fields that equals compares; the mutable tracking fields are left out.
     */
    override fun toString(): String {
        return "ProfileEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, origin=$origin, action=$action, source=$source, sessionId=$sessionId, orderId=$orderId, productId=$productId, productName=$productName)"
    }

}
