// Stand-in for the Agora RTM SDK's value types (see RtmClient.kt).
package io.agora.rtm

class ErrorInfo(val errorCode: Int, val errorDescription: String?)

class RtmMessage internal constructor(var text: String?)

class RtmChannelMember internal constructor(val userId: String, val channelId: String)

class RtmChannelAttribute(val key: String, val value: String) {
    var lastUpdateUserId: String? = null
        internal set
    var lastUpdateTs: Long = 0
        internal set
}

class ChannelAttributeOptions(val enableNotificationToChannelMembers: Boolean)

class SendMessageOptions
