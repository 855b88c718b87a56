/*
 * Wraps a payload of any type T together with a request identifier string.
 */
package com.inmobi.koral.model.dto

data class GenericResponse<T>(
  val data: T,
  val requestId: String,
)
