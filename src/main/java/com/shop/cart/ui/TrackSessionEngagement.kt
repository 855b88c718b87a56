/*
 * Sends one session engagement log per page start: it adds session_id, triggers the log and clears
 * isPageStarted, so later calls do nothing until the flag is true again.
 */
package com.shop.cart.ui

import androidx.compose.runtime.MutableState
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlin.jvm.internal.Ref

suspend fun trackSessionEngagement(
    sessionScope: EngagementEventScope,
    sessionId: Ref.ObjectRef<String>,
    isPageStarted: MutableState<Boolean>
) {
    if (isPageStarted.value) {
        sessionScope.addParam("session_id", sessionId.element)
        sessionScope.triggerEngagementLog()
        isPageStarted.value = false
    }
}
