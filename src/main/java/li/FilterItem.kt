package li

import com.dorririx.creation.RAVFoundation.TimeRange

/** A background applied over a span of a take: its server id, track name and id. */
data class FilterItem(val serverId: String, val trackName: String, val id: String, val timeRange: TimeRange)
