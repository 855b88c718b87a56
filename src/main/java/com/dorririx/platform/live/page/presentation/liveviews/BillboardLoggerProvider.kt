/*
 * Supplies a new BillboardLogger each time it is invoked, as a no-argument function object.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.core.live.loggers.BillboardLogger

internal object BillboardLoggerProvider : () -> BillboardLogger {
    override fun invoke() = BillboardLogger()
}
