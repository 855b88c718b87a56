package li

import com.dorririx.creation.RAVFoundation.TimeRange
import gi.TrackingData

/** An effect (or a filter) applied over a span of a take: its server id or type, its name and id. */
data class EffectItem(
    val serverId: String,
    val name: String,
    val id: String,
    val timeRange: TimeRange,
    val trackingData: TrackingData? = null
)
