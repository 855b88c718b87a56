/*
 * Converts a key/value pair into a ChannelAttribute with no last-updating user.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.listener

fun Pair<String, String>.toChannelAttribute(): ChannelAttribute {
    return ChannelAttribute(first, second, null)
}
