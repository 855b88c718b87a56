package com.dorririx.platform.live.page.domain

import com.dorririx.core.rtmmodel.MulticastHostData
import com.dorririx.platform.live.page.data.dataclass.StreamHost

/** Copies what a multicast host's channel entry says about it onto the stream's host. */
object HostDataMapper {
    fun update(host: StreamHost, data: MulticastHostData) {
        host.name = data.userMeta?.name
        host.profileUrl = data.userMeta?.dp
        host.id = data.userMeta?.profileId
        host.isMuted = data.muteStatus
    }
}
