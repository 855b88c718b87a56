/*
 * Holds only a nullable message; equal instances share the same message.
 */
package com.dorririx.login_api.domain.model

data class UserInfo (
    val message: String?
)
