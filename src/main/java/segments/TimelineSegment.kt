package segments

import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.graphics.manipulator.TemplateData

/**
 * One take of a react: the recorded clip's file, the span of the story it covers (in ms) and the
 * layout of camera and reacted video it was recorded in.
 */
class TimelineSegment(val path: String?, val timeRange: TimeRange, val templateData: TemplateData)
