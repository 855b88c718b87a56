/*
 * Maps a UserProfile to a tracking LayoutScaleInfo, with the label as the first argument. It
 * returns null when the profile or its label is null.
 */
package com.dorririx.core.util

import com.dorririx.common.user.UserProfile
import tracking.LayoutScaleInfo

object UserMapper {
    fun toUserProfile(user: UserProfile?): LayoutScaleInfo? {
        val id = user?.label ?: return null
        return LayoutScaleInfo(
            id,
            user.email,
            user.phone,
            user.sex,
            null,
            user.age
        )
    }
}
