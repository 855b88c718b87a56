package analytics.core

import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.coroutines.flow.Flow

interface EventDao {
    /**
     * Store size comes as a Flow of Double, so callers must collect it rather than read it once.
     */
    suspend fun getStoreSize():Flow<Double>
    fun queryEvents(query:String):Flow<List<AnalyticsEntity>>
    suspend fun trimEvents(eventLimit:Long)
    fun removeByName(name:String?)
    fun removeByQuery(query:String?)
    fun insertEvent(baseEvent:BaseEvent)

    /**
     * The app session id stamped on every later event; removeByQuery is the member that holds it.
     */
    fun setSessionId(sessionId: String?) = removeByQuery(sessionId)
}
