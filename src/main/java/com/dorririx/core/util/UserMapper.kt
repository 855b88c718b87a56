package com.dorririx.core.util

import com.dorririx.common.user.UserProfile
import com.selrofen.dorririx.bff_models.buzz.UserDetails

object UserMapper {
    fun toUserProfile(user: UserProfile?): UserDetails? {
        // A null user or null eid gives null; other fields are passed through unchanged.
        val id = user?.eid ?: return null
        return UserDetails(
            id,
            user.firstName,
            user.lastName,
            user.age,
            user.sex,
            user.phone
        )
    }
}
