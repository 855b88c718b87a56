/*
 * Maps a string RTM type code to the concrete class Gson should deserialize the JSON object into,
 * and is called by RtmMessageDeserializer when the type field holds a string. Only the "lla" code
 * skips plain deserialization and goes through LiveLinkedActionHandler, which can return null
 * behind its feature gate.
 */
package com.dorririx.core.rtmmodel

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

object RtmMessageParser {

    /**
     * A null context throws on any known code that deserializes directly. An unknown code returns
     * null without touching it, so the deserializer yields a null message.
     */
    fun parseMessageByType(context: JsonDeserializationContext?, type: String, jsonObject: JsonObject?): RtmMessage? {
        // Matching is exact and case-sensitive on the raw string.
        return when (type) {
            "la" -> context!!.deserialize(jsonObject, LiveActionRtm::class.java)
            "ub" -> context!!.deserialize(jsonObject, UserBlockRtm::class.java)

            "uj" -> context!!.deserialize(jsonObject, UserJoinedRtm::class.java)
            "ul" -> context!!.deserialize(jsonObject, UserLeftRtm::class.java)
            "mcmu" -> context!!.deserialize(jsonObject, MuteRtm::class.java)
            "uk" -> context!!.deserialize(jsonObject, UserKickedRtm::class.java)

            "nm" -> context!!.deserialize(jsonObject, NewMessageRtm::class.java)
            "dc" -> context!!.deserialize(jsonObject, DeleteCommentRtm::class.java)
            "ga" -> context!!.deserialize(jsonObject, GiftRtm::class.java)
            "fa" -> context!!.deserialize(jsonObject, FollowActionRtm::class.java)
            "ks" -> context!!.deserialize(jsonObject, KillStreamCommentRtm::class.java)
            "tf" -> context!!.deserialize(jsonObject, TopFanRtm::class.java)
            "lc" -> context!!.deserialize(jsonObject, LiveCountRtm::class.java)
            "pm" -> context!!.deserialize(jsonObject, PollRtm::class.java)

            "lla" -> LiveLinkedActionHandler.parseMessage(context, type, jsonObject)
            "amarq" -> context!!.deserialize(jsonObject, AmaRequestRtm::class.java)
            "amars" -> context!!.deserialize(jsonObject, AmaResponseRtm::class.java)
            "dynamic_refresh" -> context!!.deserialize(jsonObject, DynamicLiveRefreshRTM::class.java)
            "rb_trigger" -> context!!.deserialize(jsonObject, RequestBoardLaunchRtm::class.java)
            "rb_upvote" -> context!!.deserialize(jsonObject, RequestBoardUpdateVoteRtm::class.java)
            else -> null
        }
    }
}
