/*
 * Supplies a new SelfieLogger each time it is invoked.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.core.live.loggers.SelfieLogger

internal object SelfieLoggerProvider : () -> SelfieLogger {
    override fun invoke() = SelfieLogger()
}
