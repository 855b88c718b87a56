package com.dorririx.core.rtmmodel

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class RtmMessageDeserializerTest {

    private val gson = GsonBuilder().registerTypeAdapter(RtmMessage::class.java, RtmMessageDeserializer()).create()

    @Test
    fun aChatMessageWithANumericTypeBecomesAnAmaRequestFromThatViewer() {
        val message = gson.fromJson(
            """{"type":15,"timeStamp":99,"data":{"messageId":"c1","message":"when is the next drop?","transactionId":"t1","glId":"g1","userMeta":{"name":"Asha","userId":"u7"}}}""",
            RtmMessage::class.java
        ) as AmaRequestRtm

        assertEquals("u7", message.cbUid)
        assertEquals("c1", message.id)
        assertEquals(99L, message.ts)
        assertEquals("when is the next drop?", message.data.commentData?.text)
        assertEquals("Asha", message.data.userMeta?.name)
        assertEquals("t1", message.data.transactionId)
        assertEquals("nm", message.modStatus)
        assertEquals(2, message.rtmSrc)
    }
}
