/*
 * Has the same three nullable fields as SignUp: message, LoginUserDetails, header map.
 */
package com.dorririx.login_api.domain.model

data class VerifyOtp (
    val message: String?,
    val loginUserDetails: LoginUserDetails?,
    val loginHeaders: Map<String, String>?
)
