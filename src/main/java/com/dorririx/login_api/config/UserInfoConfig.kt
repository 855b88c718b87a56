/*
 * Holds a read-only uid and a reassignable gender, both nullable and defaulting to null.
 */
package com.dorririx.login_api.config

data class UserInfoConfig(
    val uid: String? = null,
    var gender: String? = null
)
