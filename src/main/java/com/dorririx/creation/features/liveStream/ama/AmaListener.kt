package com.dorririx.creation.features.liveStream.ama

/** The AMA view's events on the live host's screen: a question to show, AMA on or off, the view closed. */
interface AmaListener {
    fun showAma(amaEntity: AMAEntity)

    fun setAmaEnabled(toggle: Boolean)

    fun dismiss()
}
