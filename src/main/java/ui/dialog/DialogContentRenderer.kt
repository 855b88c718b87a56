package ui.dialog

import androidx.compose.runtime.Composable

/**
 * Shows the profile screen for a user; profileUserId may be null (the signed-in user's own
 * profile).
 */
interface DialogContentRenderer {

    @Composable
    fun getProfileScreen(profileUserId: String?, showCreateButton: Boolean?,
                         onBackPressed: () -> Unit,
                         onSettingClicked: () -> Unit)

}
