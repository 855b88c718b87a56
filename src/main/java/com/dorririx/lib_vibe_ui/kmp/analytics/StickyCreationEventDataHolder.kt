/*
 * Groups a sticky's text, colour, GIF URL and stop-word flag with its base event model.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

data class StickyCreationEventDataHolder(
    val comment: String?,
    val stickyColor: String?,
    val gifUrl: String?,
    val eventsModel: StickyCreationBaseEventModel?,
    val stopWordError: Boolean?
)
