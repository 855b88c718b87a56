/*
 * Serializable base for creator analytics events. It keeps each event value in a private property,
 * maps the BaseEvent overrides onto those properties and exposes them through open getters that
 * subclasses can replace.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
abstract class CreatorLiveEventBase : BaseEvent() {
    @Transient
    private var eventType = "creatorEvents"

    /**
     * Reads always return eventType, but writes go to network, so an assigned value comes back
     * through getNetwork rather than eventData.
     */
    override var eventData: String?
        get() = eventType
        set(eventData) {
            network = eventData
        }
    open fun getExtras(): String? = extras

    private var extras: String? = null

    /**
     * The unique sessionId for the app
     */
    private var appSessionId: String? = ""

    /**
     * Stays -1 until eventTime is assigned, since eventTime reads and writes this field.
     */
    private var timeStamp: Long = -1

    private var anon: Boolean = true

    private var network: String? = null

    override var eventTime: Long
        get() = timeStamp
        set(eventTime) {
            timeStamp = eventTime
        }

    private var countryCode: String? = null

    /**
     * setAnonymous writes anon, so getAnon reports the anonymous flag.
     */
    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }

    /** What a write of eventName stores (the subclasses give eventName's value). */
    protected fun setAppSessionId(eventName: String?) {
        appSessionId = eventName
    }

    override fun setCountryIso(countryIso: String?) {
        countryCode = countryIso
    }


    open fun getAnon(): Boolean = anon

    open fun getAppSessionId(): String? = appSessionId

    open fun getCountryCode(): String? = countryCode

    open fun getNetwork(): String? = network
}
