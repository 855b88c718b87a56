/*
 * Declares the operations on one channel: read, remove, set and sync its attributes, and send
 * messages to it.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import app.messaging.ChannelMessageRequest

interface EntityOperations {
    suspend fun getChannelAttributesMap(): Map<String, String>
    fun sendMessage(channelMessageRequest: ChannelMessageRequest)
    suspend fun removeAttributes(keys: List<String>): Boolean
    suspend fun syncChannelAttributes()
    fun setAttributes(attributes: List<Pair<String, String>>)
}
