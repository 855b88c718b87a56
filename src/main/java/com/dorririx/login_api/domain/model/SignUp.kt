/*
 * Groups a nullable message, LoginUserDetails and a string-to-string header map.
 */
package com.dorririx.login_api.domain.model

data class SignUp (
    val message: String?,
    val loginUserDetails: LoginUserDetails?,
    val loginHeaders: Map<String, String>?
)
