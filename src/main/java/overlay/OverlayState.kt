package overlay

import com.dorririx.creation.views.AvPlayerOverlayData

/**
 * What the host's AV player overlay shows: the player controls' state, and whether the overlay is
 * expanded.
 */
data class OverlayState(val playerState: AvPlayerOverlayData, val isExpanded: Boolean?)
