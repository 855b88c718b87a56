/*
 * Picks the host that the co-host repository selects, and the stream resolution, from the
 * multicast group size, then reports whether multicast is on.
 */
package com.dorririx.creation.features.liveStream

import liveconfig.AuthHeaderBuilder

fun VibeCameraFragment.updateMulticastCount(multicastGroupUserCount: Int) {
    // A count above 1 selects the primary host, and exactly 1 selects the secondary host.
    // Resolution is reset only when the selection changes, so a count of 0 changes nothing.
    if (multicastGroupUserCount > 1 && coHostRepo.selectedId != AuthHeaderBuilder.primaryHostId(config)) {
        coHostRepo.selectedId = AuthHeaderBuilder.primaryHostId(config)
        streamVM.setResolution(coHostRepo.selectedId, AuthHeaderBuilder.resolutionFor(config))
    } else if (multicastGroupUserCount == 1 && coHostRepo.selectedId != AuthHeaderBuilder.secondaryHostId(
            config
        )
    ) {
        coHostRepo.selectedId = AuthHeaderBuilder.secondaryHostId(config)
        streamVM.setResolution(coHostRepo.selectedId, AuthHeaderBuilder.resolutionFor(config))
    }
    updateMulticastState(multicastGroupUserCount > 1)
}
