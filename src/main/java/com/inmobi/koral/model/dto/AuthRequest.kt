/*
 * Pairs a device identifier with a third-party user identifier in one immutable value.
 */
package com.inmobi.koral.model.dto

data class AuthRequest(
  val deviceId: String,
  val thirdPartyUserId: String,
)
