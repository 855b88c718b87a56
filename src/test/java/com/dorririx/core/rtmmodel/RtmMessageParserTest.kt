package com.dorririx.core.rtmmodel

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RtmMessageParserTest {

    /** Gson hands its deserialization context only to a deserializer, so the parser is called from one. */
    private val gson = GsonBuilder().registerTypeAdapter(RtmMessage::class.java, JsonDeserializer { json, _, context ->
        val jsonObject = json.asJsonObject
        RtmMessageParser.parseMessageByType(context, jsonObject.get("ty").asString, jsonObject)
    }).create()

    @Test
    fun aChatMessageIsReadByItsTypeCodeAndAnUnknownCodeGivesNothing() {
        val chat = gson.fromJson(
            """{"ty":"nm","cb_uid":"u7","cb_role":2,"id":"m1","ts":5,"data":{"user_meta":{"name":"Asha","profile_id":"p7"},"comment_data":{"text":"hello"}}}""",
            RtmMessage::class.java
        )

        val message = chat as NewMessageRtm
        assertEquals("m1", message.id)
        assertEquals("u7", message.cbUid)
        assertEquals("hello", message.data.commentData?.text)
        assertEquals("Asha", message.data.userMeta?.name)
        assertNull(gson.fromJson("""{"ty":"zz","data":{}}""", RtmMessage::class.java))
    }
}
