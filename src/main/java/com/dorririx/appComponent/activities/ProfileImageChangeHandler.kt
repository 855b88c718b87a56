/*
 * Turns a profile-image change notice into the activity's profile image refresh.
 */
package com.dorririx.appComponent.activities

internal fun RootActivity.handleProfileImageChanged() {
    refreshProfileImage()
}
