/*
 * Bundles a name, a template id, a list of questions and a channel into one value.
 */
package com.inmobi.koral.model.dto

import com.inmobi.koral.model.PollQuestion

data class PollRequest(
  val name: String,
  val templateId: String,
  val questions: List<PollQuestion>,
  val channel: PollChannel,
)
