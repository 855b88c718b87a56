package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The host grid's size changed to [size] hosts: with more than one the stream is a multicast one.
 * The AV controls are views, so the change is applied on Main.
 */
internal suspend fun handleSizeChange(size: Int, fragment: StreamCameraFragment) =
    withContext(Dispatchers.Main) {
        fragment.updateMulticast(size > 1)
    }
