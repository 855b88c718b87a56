/*
 * Each call builds a new VideoFrameTracker as the BuzzFirstFrameTrace; it needs no dependencies,
 * so scope and parameters go unused.
 */
package com.dorririx.injector.koin

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import trace.BuzzFirstFrameTrace
import app.analytics.VideoFrameTracker

internal object BuzzFirstFrameTraceDefinition : (Scope, ParametersHolder) -> BuzzFirstFrameTrace {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = VideoFrameTracker()
}
