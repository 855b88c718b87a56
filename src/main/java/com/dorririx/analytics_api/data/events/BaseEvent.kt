package com.dorririx.analytics_api.data.events

import kotlinx.serialization.Serializable

/**
 * Abstract and serializable, so it is handled polymorphically and every concrete event must also
 * be serializable.
 */
@Serializable
abstract class BaseEvent {

    abstract fun getEventName(): String?
    abstract fun setEventName(eventName: String?)
    abstract fun getEventData(): String
    abstract fun setEventData(eventData: String?)
    abstract fun getEventTime(): Long
    abstract fun setEventTime(eventTime: Long)
    abstract fun getParams(): Map<String, String?>?
    abstract fun setParams(params: Map<String, String?>?)

    abstract fun setSynced(isSynced: Boolean)
    abstract fun setEventType(eventType: String?)
}
