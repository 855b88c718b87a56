/*
 * Declares a CacheOwner component whose four getters each return one analytics core type:
 * EventDeserializer, SessionControl, EventDao and EventRecord.
 */
package component

import analytics.core.EventDao
import analytics.core.EventDeserializer
import analytics.core.EventRecord
import analytics.core.SessionControl
import di.CacheOwner

interface ComponentProvider : CacheOwner {
    fun getConfig(): EventDeserializer
    fun getStore(): SessionControl
    fun getState(): EventDao
    fun getEvents(): EventRecord
}
