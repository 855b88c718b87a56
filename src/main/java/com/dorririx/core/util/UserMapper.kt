package com.dorririx.core.util

import com.dorririx.common.user.UserProfile
import analytics.UserAttributes

object UserMapper {
    fun toUserProfile(user: UserProfile?): UserAttributes? {
        // A null user or null eid gives null; other fields are passed through unchanged.
        val id = user?.label ?: return null
        return UserAttributes(
            id,
            user.name,
            user.lastName,
            user.age,
            user.sex,
            user.phone,
            user.email
        )
    }
}
