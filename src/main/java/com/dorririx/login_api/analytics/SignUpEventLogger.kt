/*
 * Logs one sign-up engagement event from an optional age bucket, gender and name.
 */
package com.dorririx.login_api.analytics

interface SignUpEventLogger {
    fun logEngagementEvent(ageBucket: String?, gender: String?, userName: String?)
}
