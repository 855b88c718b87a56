/*
 * Sender identity: a required name with optional user id and profile icon.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
data class UserInfo(
    val name: String, val userId: String?, val profileIcon: String?
)
