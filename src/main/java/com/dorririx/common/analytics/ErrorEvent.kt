/*
 * Defines an error analytics event that kotlinx.serialization writes under short serial names such
 * as err_code and ts. The BaseEvent members are overridden to read and write its private fields,
 * so callers set time, parameters, country and anonymity through the base contract before
 * serializing.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ErrorEvent(
    @SerialName(value = "ety") private var eventType: String?,
    @SerialName(value = "err_code") private val errorCode: Int?,
    @SerialName(value = "err_msg") private val errorMessage: String?,
    @SerialName(value = "act") private val action: String?,
    @SerialName(value = "src") private val source: String? = null,
    @SerialName(value = "ctx") var pageContext: String?,
    @SerialName(value = "extras") var extras: String?
) : BaseEvent() {

    /**
     * Transient, so the category is left out of serialized output and is seen only through the
     * eventData getter.
     */
    @Transient
    private val eventCategory: String = "errorEvents"

    /**
     * Stays null until params is assigned, which stores the map here.
     */
    @SerialName(value = "ext")
    private var ext: Map<String, String?>? = null

    @SerialName(value = "app_sid")
    var appSessionId: String? = ""

    /**
     * Starts at -1 and changes only when eventTime is assigned.
     */
    @SerialName(value = "ts")
    private var timeStamp: Long = -1L

    /**
     * Events count as anonymous until setAnonymous passes false.
     */
    @SerialName(value = "anon")
    var anon: Boolean = true

    @SerialName(value = "nw")
    var network: String? = null

    @SerialName(value = "cc")
    var countryCode: String? = null

    override var eventName: String?
        get() {
            return eventType
        }
        set(eventname) {
            appSessionId = eventname
        }

    override fun setCountryIso(countryIso: String?) {
        // Serialized under cc.
        this.countryCode = countryIso
    }

    override var params: Map<String, String?>?
        get() {
            return ext
        }
        set(params) {
            ext = params
        }

    override var eventData: String?
        get() {
            return eventCategory
        }
        set(eventData) {
            network = eventData
        }

    override var eventTime: Long
        get() {
            return timeStamp
        }
        set(eventTime) {
            timeStamp = eventTime
        }

    override fun setAnonymous(isAnonymous: Boolean) {
        anon = isAnonymous
    }
}
