/*
 * Base sticky-creation event fields, where only the creation session ID can be reassigned.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

data class StickyCreationBaseEventModel(
    val vibeSessionId: String?,
    val extraBaseEvents: Map<String, String?>?,
    var stickyCreationSessionId: String?
)
