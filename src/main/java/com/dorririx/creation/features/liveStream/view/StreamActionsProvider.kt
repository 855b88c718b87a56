package com.dorririx.creation.features.liveStream.view

import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.homeImpl.model.LiveStreamConfig
import resource.ResourceProvider

/**
 * The side bar's entries once the stream is on: the mic (1) and the camera flip (4), both on at
 * the start, and the effects (10); beauty (5) where the live config allows it, and the AV media
 * (12) for the stream's own host where the config enables it.
 */
object StreamActionsProvider {
    fun getActions(resourceProvider: ResourceProvider, liveFeatures: LiveStreamConfig, isHostMode: Boolean): List<CreationAction> =
        buildList {
            add(CreationAction(1, resourceProvider.getString(R.string.mute), true))
            add(CreationAction(4, resourceProvider.getString(R.string.camera_tool_flip), true))
            add(CreationAction(10, resourceProvider.getString(com.dorririx.common.R.string.effects)))
            if (liveFeatures.beautyAllowed) add(CreationAction(5, resourceProvider.getString(R.string.camera_tool_beauty)))
            if (isHostMode && liveFeatures.avEnabled) add(CreationAction(12, resourceProvider.getString(R.string.media)))
        }
}
