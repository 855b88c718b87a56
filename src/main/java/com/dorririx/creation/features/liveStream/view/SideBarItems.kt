package com.dorririx.creation.features.liveStream.view

import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationAction
import resource.ResourceProvider

/** The side bar's entries before the stream starts: the camera flip (4), on while the front camera is in use. */
object SideBarItems {
    fun create(resourceProvider: ResourceProvider, isFrontCamera: Boolean): List<CreationAction> =
        listOf(CreationAction(4, resourceProvider.getString(R.string.camera_tool_flip), isFrontCamera))
}
