/*
 * A no-argument factory that builds a new SocialStripLoggerImpl on every invocation, never a
 * shared one.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.logger.SocialStripLoggerImpl

internal object SocialStripLoggerFactory : () -> SocialStripLoggerImpl {
    override fun invoke(): SocialStripLoggerImpl {
        return SocialStripLoggerImpl()
    }
}
