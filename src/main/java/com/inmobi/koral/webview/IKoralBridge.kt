package com.inmobi.koral.webview

interface IKoralBridge {
    // To be called when a poll response is received
    fun onPollAnswered(response: String)

    // to be called to launch our Koral App
    fun launchKoralApp(pollId: String)
}
