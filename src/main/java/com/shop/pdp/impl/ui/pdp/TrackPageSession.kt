/*
 * Logs the page session start once. While the started flag is true, it sends the session id as an
 * engagement event, then clears the flag so repeat calls do nothing until it is set again.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.runtime.MutableState
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlin.jvm.internal.Ref

internal fun trackPageSession(
    sessionStartScope: EngagementEventScope,
    sessionId: Ref.ObjectRef<String>,
    pageStartedState: MutableState<Boolean>
): Unit {
   if (pageStartedState.value) {
         sessionStartScope.addParam("page_session_id", sessionId.element)
         sessionStartScope.triggerEngagementLog()
      pageStartedState.value = false
   }
}
