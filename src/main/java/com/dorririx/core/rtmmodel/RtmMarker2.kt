package com.dorririx.core.rtmmodel

/**
 * Data of which only the latest message counts (the live count, an AMA answer): BaseLiveRepository
 * keeps it in its moderation flow.
 */
interface RtmMarker2 : RtmModerationData
