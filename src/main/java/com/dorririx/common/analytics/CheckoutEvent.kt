/*
 * Holds one checkout analytics event as a BaseEvent subtype that kotlinx.serialization writes
 * under short keys, with the class identified by the serial name CheckoutEvent. Twelve descriptive
 * fields (type, page context, extras, origin, action, source, session, product, variant and cart)
 * are given at construction. The other fields (extensions, app session, time, anonymity, network,
 * country) are filled in afterwards through the BaseEvent overrides. Equality and hashing use only
 * the twelve descriptive fields, so two events that differ only in that later metadata compare
 * equal.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every caller must pass pageContext, origin, action, source, sessionId and the product, variant
 * and cart values, even as null, because none of them has a default.
 */
@Serializable
@SerialName("CheckoutEvent")
class CheckoutEvent(
    @SerialName("ety")
    private var eventType: String? = null,
    @SerialName("ctx")
    private var pageContext: String?,
    @SerialName("extras")
    private var extras: String? = null,
    @SerialName("or")
    private val origin: String?,
    @SerialName("act")
    private val action: String?,
    @SerialName("src")
    private val source: String?,
    @SerialName("sid")
    private val sessionId: String?,
    @SerialName("pr_id")
    private val productId: String?,
    @SerialName("pr_nm")
    private val productName: String?,
    @SerialName("vr_id")
    private val variantId: String?,
    @SerialName("vr_nm")
    private val variantName: String?,
    @SerialName("crt_id")
    private val cartId: String?,
    @SerialName("ext")
    private var extensions: Map<String, String?>? = null,
    @SerialName("app_sid")
    private var appSessionId: String? = "",
    @SerialName("ts")
    private var timeStamp: Long = -1,
    @SerialName("anon")
    private var anon: Boolean = true,
    @SerialName("nw")
    private var network: String? = null,
    @SerialName("cc")
    private var countryCode: String? = null
) : BaseEvent() {

    // Fixed category of these events; not part of the serialized form.
    @Transient
    private var category: String = "checkoutEvents"

    override var eventName: String?
        get() {
            return eventType
        }
        set(appSessionId) {
            this.appSessionId = appSessionId
    
        }

    /**
     * Stores the country code, which getCountryCode returns.
     */
    override fun setCountryIso(countryIso: String?) {
        this.countryCode = countryIso
    }

    fun getCountryCode(): String? {
        return countryCode
    }

    override var params: Map<String, String?>?
        get() {
            return extensions
        }
        set(extensions) {
            this.extensions = extensions
        }

    override var eventData: String?
        get() {
            return category
        }
        set(network) {
            this.network = network
        }

    /**
     * The anonymous flag is kept in anon, which starts true and is read by isAnon.
     */
    override fun setAnonymous(isAnonymous: Boolean) {
        this.anon = isAnonymous
    }

    /**
     * The time stays -1 until a caller assigns eventTime, so -1 marks an event whose time was
     * never set.
     */
    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(timeStamp) {
            this.timeStamp = timeStamp
        }

    /**
     * Extensions, app session id, timestamp, anonymity, network and country code are left out of
     * this comparison, so they never make two events unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckoutEvent) return false

        if (eventType != other.eventType) return false
        if (pageContext != other.pageContext) return false
        if (extras != other.extras) return false
        if (origin != other.origin) return false
        if (action != other.action) return false
        if (source != other.source) return false
        if (sessionId != other.sessionId) return false
        if (productId != other.productId) return false
        if (productName != other.productName) return false
        if (variantId != other.variantId) return false
        if (variantName != other.variantName) return false
        if (cartId != other.cartId) return false

        return true
    }

    /**
     * This folds the same twelve fields that equals compares, so equal events always hash alike.
     * Each null field adds 0, so an event whose twelve fields are all null hashes to 0. The
     * repeated multiply by 31 wraps silently on Int overflow.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (pageContext?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + (variantId?.hashCode() ?: 0)
        result = 31 * result + (variantName?.hashCode() ?: 0)
        result = 31 * result + (cartId?.hashCode() ?: 0)
        // Calling hashCode on an Int returns the value itself, so this returns result unchanged.
        return result.hashCode()
    }

    fun isAnon(): Boolean {
        return anon
    }

    fun getAppSessionId(): String? {
        return appSessionId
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
     * Only the twelve descriptive fields appear here, so metadata such as the timestamp or country
     * code never shows in logs built from this string.
     */
    override fun toString(): String {
        return "CheckoutEvent(eventType=$eventType, pageContext=$pageContext, extras=$extras, origin=$origin, action=$action, source=$source, sessionId=$sessionId, productId=$productId, productName=$productName, variantId=$variantId, variantName=$variantName, cartId=$cartId)"
    }

}
