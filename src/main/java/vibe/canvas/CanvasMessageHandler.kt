/*
 * Checks whether a message string can be handled, and handles channel attributes.
 */
package vibe.canvas

import live.attributes.ChannelAttribute

interface CanvasMessageHandler {
    fun canHandleMessage(message: String?): Boolean
    fun handleChannelAttribute(channelAttribute: ChannelAttribute)
}
