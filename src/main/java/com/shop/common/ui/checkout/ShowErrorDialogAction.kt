/*
 * Callback that sets showDialog to true and then triggers an engagement log on the given scope, in
 * that order, each time it is invoked.
 */
package com.shop.common.ui.checkout

import androidx.compose.runtime.MutableState
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.triggerEngagementLog

internal class ShowErrorDialogAction(private val showDialog: MutableState<Boolean>,private val engagementScope: EngagementEventScope) : () -> Unit {
    override fun invoke(): Unit = run {
        showDialog.value = true
        engagementScope.triggerEngagementLog()
    }
}
