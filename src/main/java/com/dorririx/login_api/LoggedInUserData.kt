/*
 * Gives the current user's identity: an anonymous flag plus nullable id, name and image.
 */
package com.dorririx.login_api

interface LoggedInUserData {
    fun isAnonymousUser(): Boolean
    fun getGuestId(): String?
    fun getName(): String?
    fun getImage(): String?
    fun getUserId(): String?
}
