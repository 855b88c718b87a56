/*
 * Handles the prompt's Yes button with the same engagement params as the No action, except the
 * answer is "yes". It then marks the scope visible and runs the unWishlist callback.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import app.wishlist.WishlistAnalyticsData
import com.dorririx.lib_analytics.EngagementEventScope
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParam
import com.dorririx.lib_analytics.putEngagementParams

// --- Alert dialog buttons ---
internal class UnwishlistPromptYesAction(
    private val analyticsData: WishlistAnalyticsData?,
    private val scope: EngagementEventScope,
    private val unWishlist: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        analyticsData?.extras?.let { scope.putEngagementParams(it) }
        scope.putEngagementParam("is_prompt_yes_clicked", "yes")
        scope.markVisible()
        // This action never resets a dialog flag itself, so any hiding of the prompt has to happen
        // inside unWishlist.
        unWishlist.invoke()
    }
}
