/*
 * Poll data for one story whose creativeJS, built once at construction, calls
 * window.initialiseKoralPoll in the widget page; later changes to userAnswered do not rebuild it.
 */
package com.inmobi.koral.webview

import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.dto.TimeRange

data class PollCreative(
  val pollId: String?,
  private var responseCounts: Map<String, Int>?,
  var userAnswered: String?,
  val storyId: String? = null,
  val timeRange: TimeRange? = null
) {

  /**
   * Counts {a=3, b=5} become "'a': 3," and "'b': 5," on separate lines.
   */
  private val responseCountStr: String? = this.responseCounts?.map { (key, value) ->
    "'$key': $value,"
  }?.joinToString("\n")

  private val userAnsweredStr: String? = this.userAnswered?.let {
    "'$it'"
  }

  val creativeJS: String =
"""window.initialiseKoralPoll({
        id: '$pollId',
        baseUrl: '${ConfigHelper.getCreativeBaseUrl()}',
        webpeek: false,
        isWidget: true,
        userAnswered: $userAnsweredStr,
        responderData: {
          responseCounts: {
$responseCountStr          },
        },
      })"""

}
