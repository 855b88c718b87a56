/*
 * Picks the multi-host id for counts above one or the single-host id for exactly one, stores it in
 * the co-host repo, then passes it with the source's resolution to the view model.
 */
package com.dorririx.creation.features.liveStream

import mg.AuthHeaderBuilder

class RtcRtmCountObserver(
    private val count: Int,
    private val fragment: StreamCameraFragment
) {

    suspend fun invokeSuspend() {
        // Each branch runs only when the stored id differs from the target, so repeated calls with
        // the same count skip both setUserId and setResolution.
        if (count > 1 && fragment.getLiveCoHostRepo().getUserId() != AuthHeaderBuilder.multiHostId(
                fragment.getCoHostSource()
            )
        ) {
            fragment.getLiveCoHostRepo().setUserId(
                AuthHeaderBuilder.multiHostId(
                    fragment.getCoHostSource()
                )
            )
            // The id is read back from the repo, so setResolution gets the value just stored.
            fragment.getCreationStreamVM().setResolution(
                fragment.getLiveCoHostRepo().getUserId(),
                AuthHeaderBuilder.resolution(fragment.getCoHostSource())
            )
        } else if (count == 1 && fragment.getLiveCoHostRepo().getUserId() != AuthHeaderBuilder.singleHostId(
                fragment.getCoHostSource()
            )
        ) {
            fragment.getLiveCoHostRepo().setUserId(
                AuthHeaderBuilder.singleHostId(
                    fragment.getCoHostSource()
                )
            )
            fragment.getCreationStreamVM().setResolution(
                fragment.getLiveCoHostRepo().getUserId(),
                AuthHeaderBuilder.resolution(fragment.getCoHostSource())
            )
        }
        // Runs on every call: count 0 changes no id but still passes false.
        fragment.updateMulticastBridge(count > 1)
    }
}
