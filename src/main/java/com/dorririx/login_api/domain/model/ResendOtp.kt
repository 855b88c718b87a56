/*
 * Carries one nullable message; as a data class it compares by value.
 */
package com.dorririx.login_api.domain.model

data class ResendOtp (
    val message: String?
)
