/*
 * Declares account operations with no behaviour of its own. getCurrentUser may return null, and
 * followEntity takes a nullable callback and a Boolean toFollow flag.
 */
package com.dorririx.core.di

import android.content.Context
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.user.DisplayNameProvider
import com.dorririx.common.user.UserProfile

interface UserManager {

    /**
     * entityType and parentId are nullable, so callers may pass null for either.
     */
    fun followEntity(context: Context,
                     entity: DisplayNameProvider,
                     followCallBack: BasicCallBack?,
                     toFollow: Boolean,
                     entityType: String?,
                     parentId: String?)

    fun getCurrentUser(): UserProfile?

    fun refreshUser()

    fun clearUserData()

    fun isLoggedIn(): Boolean

    fun isFollowing(entity: DisplayNameProvider): Boolean

    fun removeEntityById(eid: String)
}
