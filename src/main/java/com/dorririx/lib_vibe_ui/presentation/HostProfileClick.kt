/*
 * Handles a host profile tap by sending a ProfileSelectedEvent, then showing the profile.
 */
package com.dorririx.lib_vibe_ui.presentation

import vibemodel.ProfileSelectedEvent

internal class HostProfileClick(
    private val fragment: VibeFragment,
    private val setProfileVisible: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(profileId: String) {
        // When vibeDetails or its event channel is null, the tap is ignored and the profile stays
        // hidden.
        VibeFragment.getVibeViewModelEntry(fragment).vibeDetails()?.eventChannel()?.let {
            it.send(ProfileSelectedEvent(profileId))
            setProfileVisible(true)
        }
    }
}
