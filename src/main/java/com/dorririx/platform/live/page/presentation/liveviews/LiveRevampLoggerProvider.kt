/*
 * Supplies a new LiveRevampLoggerImpl each time it is invoked.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.logger.LiveRevampLoggerImpl

internal object LiveRevampLoggerProvider : () -> LiveRevampLoggerImpl {
    override fun invoke() = LiveRevampLoggerImpl()
}
