/*
 * Wraps a single Request value under the property name data.
 */
package com.inmobi.koral.model.dto

data class PollAnswerRequest(
  val data: Request,
)
