package com.dorririx.creation.features.liveStream.ama

/** The AMA control of the live host's screen: opening the AMA sheet, clearing the picked question. */
interface AMAViewListener {
    fun openAma()

    fun clearAmaSelection()
}
