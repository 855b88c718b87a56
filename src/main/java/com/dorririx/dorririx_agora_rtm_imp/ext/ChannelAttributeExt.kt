package com.dorririx.dorririx_agora_rtm_imp.ext

import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import io.agora.rtm.RtmChannelAttribute

/**
 * Keeps the key, the value and the user who last updated the attribute.
 */
fun RtmChannelAttribute.toChannelAttribute(): ChannelAttribute {
    return ChannelAttribute(key, value, lastUpdateUserId)
}
