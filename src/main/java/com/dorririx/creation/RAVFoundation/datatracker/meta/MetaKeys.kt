package com.dorririx.creation.RAVFoundation.datatracker.meta

/** The kinds of meta a story's DataTracker keeps for a take, by segment id. */
object MetaKeys {
    /** What the take's media is: its size, place on the screen, length and source. */
    const val MEDIA = "media"
}
