/*
 * Records when terms were accepted and which terms version was accepted.
 */
package com.dorririx.login_api.config

/**
 * Neither field has a default, and termsVersion may be null.
 */
data class LoginVersionConfig(
    val termsAcceptTimeMs: Long,
    val termsVersion: String?
)
