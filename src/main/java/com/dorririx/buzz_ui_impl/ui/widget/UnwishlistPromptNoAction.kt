/*
 * Handles the prompt's No button by recording the analytics extras and a "no" answer in the
 * engagement scope, then marking it visible. It then hides the dialog without unwishlisting
 * anything.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.MutableState
import app.wishlist.WishlistAnalyticsData
import com.dorririx.lib_analytics.EngagementEventScope
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParam
import com.dorririx.lib_analytics.putEngagementParams

internal class UnwishlistPromptNoAction(
    private val analyticsData: WishlistAnalyticsData?,
    private val scope: EngagementEventScope,
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If analyticsData or its extras is null, the extras are skipped, but the answer param
        // below is still added.
        analyticsData?.extras?.let { scope.putEngagementParams(it) }
        scope.putEngagementParam("is_prompt_yes_clicked", "no")
        scope.markVisible()
        // The flag is cleared only after the analytics calls, so a failure in them leaves the
        // dialog open.
        showAlertDialog.value = false
    }
}
