/*
 * Poll state returned by answer and summary calls: per-option response counts plus the option
 * answered, which may be null.
 */
package com.inmobi.koral.model.dto

data class PollSummary(
    val guid: String,
    val channel: PollChannel,
    var responseCounts: Map<String, Int>,
    var optionAnswered: String?
){

}
