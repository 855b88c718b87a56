package li

import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.models.BeautyData

/** The beauty levels applied over a span of a take. */
data class TransitionItem(val beauty: List<BeautyData>, val timeRange: TimeRange)
