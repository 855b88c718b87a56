/*
 * Wraps a single nullable message string, compared by value as a data class.
 */
package com.dorririx.login_api.domain.model

data class SendOtp (
    val message: String?
)
