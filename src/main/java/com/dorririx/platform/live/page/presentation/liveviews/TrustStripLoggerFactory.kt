/*
 * A no-argument factory that builds a new TrustStripLoggerImpl on every invocation, never a shared
 * one.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.logger.TrustStripLoggerImpl

internal object TrustStripLoggerFactory : () -> TrustStripLoggerImpl {
    override fun invoke(): TrustStripLoggerImpl {
        return TrustStripLoggerImpl()
    }
}
