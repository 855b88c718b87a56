package com.dorririx.creation.features.liveStream.ama

/**
 * What the host's Ask-Me-Anything sheet tells the stream camera (StreamCameraListener's
 * amaListener): a question it acted on, the AMA switch, and the sheet closing.
 */
interface AmaListener {
    fun showAma(amaEntity: AMAEntity)
    fun setAmaEnabled(toggle: Boolean)
    fun dismiss()
}
