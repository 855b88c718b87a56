/*
 * Notified with a poll's id and, if one is loaded, its creative.
 */
package com.inmobi.koral.webview

interface IKoralWebViewDelegate {
  fun onPollAnswered(pollId: String, pollDetail: PollCreative?)
}
