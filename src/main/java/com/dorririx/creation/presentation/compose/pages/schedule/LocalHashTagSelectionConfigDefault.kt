/*
 * Builds a new default HashTagSelectionConfig on each call rather than sharing one instance.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

object LocalHashTagSelectionConfigDefault : () -> HashTagSelectionConfig {
    override fun invoke(): HashTagSelectionConfig {
        return HashTagSelectionConfig()
    }

}
