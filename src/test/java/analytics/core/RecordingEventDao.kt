package analytics.core

import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** An event store that keeps each event inserted into it, in order, for the tests of what is logged. */
internal class RecordingEventDao : EventDao {
    val events = mutableListOf<BaseEvent>()
    override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
    override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
    override suspend fun trimEvents(eventLimit: Long) {}
    override fun removeByName(name: String?) {}
    override fun removeByQuery(query: String?) {}
    override fun insertEvent(baseEvent: BaseEvent) { events.add(baseEvent) }
}
