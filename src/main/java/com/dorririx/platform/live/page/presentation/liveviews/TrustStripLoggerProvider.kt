/*
 * Supplies a new TrustStripLoggerImpl on every call, with no shared instance.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.logger.TrustStripLoggerImpl

object TrustStripLoggerProvider : () -> TrustStripLoggerImpl {
    override fun invoke() = TrustStripLoggerImpl()
}
