/*
 * Receives the id of an answered poll from the JavaScript bridge.
 */
package com.inmobi.koral.webview

interface IKoralBridgeDelegate {
  fun onPollAnswered(pollId: String)
}
