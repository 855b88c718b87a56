package com.dorririx.creation.fragments

import com.dorririx.creation.RAVFoundation.RAVTimeline

/** A screen that holds the story's timeline. */
interface TimelineProvider {
    fun getTimeline(): RAVTimeline
}
