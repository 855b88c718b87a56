package com.dorririx.platform.live.page.data.dataclass

/**
 * What a live story's controller reports on its live-state flow once it has asked for the
 * story's stream: the stream found, or the paywall in front of it.
 */
sealed interface LiveStoryResponse
