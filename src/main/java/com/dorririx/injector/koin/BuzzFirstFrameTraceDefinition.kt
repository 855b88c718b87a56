package com.dorririx.injector.koin

import org.koin.core.scope.Scope
import sx.a_2
import trace.BuzzFirstFrameTrace
import app.analytics.VideoFrameTracker

/**
 * Typed as BuzzFirstFrameTrace. VideoFrameTracker takes no dependencies, and each call builds a
 * new one.
 */
internal object BuzzFirstFrameTraceDefinition : (Scope, a_2) -> BuzzFirstFrameTrace {
    override fun invoke(scope: Scope, parameters: a_2) = VideoFrameTracker()
}
