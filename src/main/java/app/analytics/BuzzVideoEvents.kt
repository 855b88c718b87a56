/*
 * Starts the "buzz_video_first_frame" performance trace through a shared singleton.
 */
package app.analytics

import tracing.PerformanceTrace

object BuzzVideoEvents: PerformanceTrace() {
    fun trackFirstFrame() {
        startTrace("buzz_video_first_frame")
    }
}
