/*
 * Declares what every serializable analytics event must provide: mutable name, data, time and
 * parameters, plus anonymity and country setters.
 */
package com.dorririx.analytics_api.data.events

import kotlinx.serialization.Serializable

@Serializable
abstract class BaseEvent {

    abstract var eventName: String?
    abstract var eventData: String?
    abstract var eventTime: Long
    /**
     * Both the map itself and any of its values may be null.
     */
    abstract var params: Map<String,String?>?

    abstract fun setAnonymous(isAnonymous: Boolean)
    abstract fun setCountryIso(countryIso: String?)
}
