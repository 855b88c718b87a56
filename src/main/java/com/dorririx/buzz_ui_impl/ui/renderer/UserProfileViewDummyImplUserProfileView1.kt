package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recompose callback of the dummy profile view; running it always fails.
private class UserProfileViewDummyImplUserProfileView1(
    receiver: EngagementScope?,
    private val modifier: Modifier,
    private val imageUrl: String?,
    private val userInitials: String?,
    private val size: Int,
    private val fallbackImage: Int?,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    // Never assigned from the constructor argument.
    private var tmp0Receiver: EngagementScope? = null

    /**
     * Ignores both the composer and the force flag, and uses none of the constructor values.
     */
    override fun invoke(composer: Composer, force: Int) {
        // Thrown on every call, so a recompose of this view reaches the caller as a
        // NullPointerException.
        throw NullPointerException()
    }
}
