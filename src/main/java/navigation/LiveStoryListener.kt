package navigation

import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewNavigationType

/**
 * Where a trailer preview sends the live page (LiveSharedViewModel.postNavData): follow, remind
 * about or open the creator [userId], or open the stream now live.
 */
data class LiveStoryListener(
    val navigateTo: TrailerPreviewNavigationType,
    val userId: String? = null,
    val profileName: String? = null,
    val liveStreamId: String? = null,
    val liveChannelUserId: String? = null
)
