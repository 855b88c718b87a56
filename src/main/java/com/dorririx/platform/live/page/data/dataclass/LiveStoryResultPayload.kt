package com.dorririx.platform.live.page.data.dataclass

import channel.ChannelInfo

/** The live streams found for a story (none when it is no longer live). */
class LiveStoryResultPayload(val items: List<ChannelInfo>?) : LiveStoryResponse
