/*
 * Describes a product analytics event as a kotlinx-serializable record whose properties are
 * written under short JSON keys, and adapts it to BaseEvent by mapping the base accessors onto its
 * own fields. eventName reads eventType, params reads and writes ext, eventTime reads and writes
 * timeStamp, and eventData reads a fixed category string. Equality, hashing and toString all use
 * only the thirteen descriptive constructor fields, from eventType through variantName, so two
 * events differing only in ext, session, time, network, country or anonymity compare equal.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ProductEvent(
    @SerialName("ety")
    private var eventType: String?,
    @SerialName("ctx")
    var pageContext: String?,
    var extras: String?,
    @SerialName("or")
    private val origin: String?,
    @SerialName("act")
    private val action: String?,
    @SerialName("src")
    private val source: String?,
    @SerialName("psid")
    private val popShopId: String?,
    @SerialName("sid")
    private val sessionId: String?,
    @SerialName("crid")
    private val creatorId: String?,
    @SerialName("pr_id")
    private val productId: String?,
    @SerialName("pr_nm")
    private val productName: String?,
    @SerialName("vr_id")
    private val variantId: String?,
    @SerialName("vr_nm")
    private val variantName: String?,
    var ext : Map<String,String?>? = null,
    @SerialName("app_sid")
    var appSessionId: String? = "",
    @SerialName("ts")
    var timeStamp: Long = -1L,
    var anon: Boolean = true,
    @SerialName("nw")
    var network: String? = null,
    @SerialName("cc")
    var countryCode: String? = null
) : BaseEvent() {

    /**
     * Excluded from encoding and decoding and never reassigned here, so every event, decoded or
     * constructed, reports productEvents through eventData.
     */
    @Transient
    private var category = "productEvents"


    override var eventName: String?
        get() = eventType
        set(eventName) {
            this.appSessionId = eventName
        }
    override var params: Map<String, String?>?
        get() = ext
        set(params) {
            this.ext = params
        }
    override var eventData: String?
        get() = category
        set(eventData) {
            this.network = eventData
        }
    /**
     * Holds -1 until this setter runs or a decoded ts value replaces it.
     */
    override var eventTime: Long
        get() = timeStamp
        set(eventTime) {
            this.timeStamp = eventTime
        }

    override fun setCountryIso(countryIso: String?) {
        this.countryCode = countryIso
    }

    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }

    /**
     * The javaClass comparison rejects subclasses as well as unrelated types, which keeps equality
     * symmetric between a ProductEvent and any subclass instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProductEvent

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (origin != other.origin) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (popShopId != other.popShopId) return false
        if (sessionId != other.sessionId) return false
        if (creatorId != other.creatorId) return false
        if (productId != other.productId) return false
        if (productName != other.productName) return false
        if (variantId != other.variantId) return false
        if (variantName != other.variantName) return false

        return true
    }

    /**
     * Uses the same thirteen fields as equals, so equal events always hash equally; each null
     * field contributes 0, so an event whose thirteen fields are all null hashes to 0.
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
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + (variantId?.hashCode() ?: 0)
        result = 31 * result + (variantName?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the same thirteen fields used for equality and omits ext, appSessionId, timeStamp,
     * anon, network, countryCode and category.
     */
    override fun toString(): String {
        return "ProductEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, origin=$origin, action=$action, source=$source, popShopId=$popShopId, sessionId=$sessionId, creatorId=$creatorId, productId=$productId, productName=$productName, variantId=$variantId, variantName=$variantName)"
    }
}
