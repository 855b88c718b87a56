/*
 * Turns a serialised event name and its JSON into an event, or null.
 */
package analytics.core

import com.dorririx.analytics_api.data.events.BaseEvent

interface EventDeserializer {
    fun deserialize(serialisedName:String,json:String): BaseEvent?
}
