/*
 * The hex digest of a payload, paired with encryptDefault's result for that same payload.
 */
package com.dorririx.common.auth

data class LiveAuthTokens(
        val hashedToken: String,
        val encryptedToken: String
)
