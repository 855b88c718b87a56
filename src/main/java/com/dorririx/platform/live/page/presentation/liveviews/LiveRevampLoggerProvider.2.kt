package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.logger.LiveRevampLoggerImpl

object LiveRevampLoggerProvider : () -> LiveRevampLoggerImpl {
    /**
     * Each call builds a new logger, so none is shared.
     */
    override fun invoke() = LiveRevampLoggerImpl()
}
