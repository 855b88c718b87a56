/*
 * Exposes the profile screen through the DialogContentRenderer interface by forwarding every
 * argument to the ProfileScreen composable.
 */
package com.dorririx.profile_impl.ui

import androidx.compose.runtime.Composable
import com.dorririx.profile_impl.ui.screen.ProfileScreen as profileScreen
import ui.dialog.DialogContentRenderer

class ProfileUiProviderImpl : DialogContentRenderer {

    @Composable
    override fun getProfileScreen(
        profileUserId : String?,
        showCreateButton : Boolean?,
        onBackPressed: (() -> Unit),
        onSettingClicked: (() -> Unit)
    ) {
        // profileScreen is an import alias for ProfileScreen, and nullable values reach it as
        // given.
        profileScreen(profileUserId, showCreateButton, onBackPressed, onSettingClicked)
    }
}
