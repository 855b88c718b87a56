/*
 * Adapts CreationConfig to StoryAvailability: availability reads the live-stream flag, and
 * fetching delegates to requestData.
 */
package com.dorririx.homeImpl.creationConfig

import story.StoryAvailability

class CreationConfigSource: StoryAvailability {
    override fun isAvailable(): Boolean = CreationConfig.featureConfig.liveStreamConfig.enabled
    override suspend fun fetchStories() {
        CreationConfig.requestData()
    }
}
