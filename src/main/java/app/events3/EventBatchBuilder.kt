package app.events3

import analytics.data.AnalyticsRequest
import app.analytics2.AnalyticsEventParserRegistry
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent

/**
 * Turns stored rows into the upload payload: each row is decoded by the parser registered under
 * its serialised name and put in the request list of that name. Rows no parser reads are left
 * out.
 */
class EventBatchBuilder(private val parsersHolder: AnalyticsEventParserRegistry) {

    fun buildBatch(batch: List<AnalyticsEntity>): AnalyticsRequest {
        val groups = mutableMapOf<String, MutableList<BaseEvent>>()
        batch.forEach { entity ->
            val event = parsersHolder.parsers.firstOrNull { it.eventName == entity.serialisedName }
                ?.parseEvent(entity.eventData) ?: return@forEach
            groups.getOrPut(entity.serialisedName) { mutableListOf() }.add(event)
        }
        fun group(name: String): List<BaseEvent> = groups[name] ?: ArrayList()
        return AnalyticsRequest(
            engagementEvent = group("engagementEvents"),
            impressionEvents = group("impressionEvents"),
            creatorEvents = group("creatorEvents"),
            sessionEvents = group("sessionEvents"),
            popShopEvents = group("popshopEvents"),
            popShopQuizEvents = group("popshopQuizEvents"),
            videoCollectionEvents = group("videoCollectionEvents"),
            productEvents = group("productEvents"),
            checkoutEvents = group("checkoutEvents"),
            profileEvents = group("profileEvents"),
            errorEvents = group("errorEvents"),
            debugEvents = group("debugEvents"),
            shopTabEvents = group("shoptabEvents")
        )
    }
}
