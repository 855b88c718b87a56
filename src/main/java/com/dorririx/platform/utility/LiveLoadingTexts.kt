package com.dorririx.platform.utility

/**
 * The lines the live loading screen picks from while the explore page loads.
 */
object LiveLoadingTexts {
    fun getLoadingTexts(): List<String> = listOf(
        "Finding live streams for you",
        "Getting the live page ready",
        "Tuning in to what's live now"
    )
}
