/*
 * Pairs a token string with a flag telling whether the user already existed.
 */
package com.inmobi.koral.model.dto

data class AuthResponse(
  val existingUser: Boolean,
  val token: String,
)
