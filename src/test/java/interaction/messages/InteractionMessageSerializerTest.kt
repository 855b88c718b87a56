package interaction.messages

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class InteractionMessageSerializerTest {

    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun eachMessagePicksItsModelByTyOrModerationType() {
        val user = """{"anonymous":false,"dp":"https://img.example/u1.webp","name":"Meera","profile_id":"u1"}"""
        val messages = json.decodeFromString(
            ListSerializer(InteractionMessage.serializer()),
            """
            [{"id":"s1","ts":1718000000000,"f_ts":5200,"ty":"nm","cb_uid":"u1","agent":"android","mdTy":null,
              "data":{"comment_data":{"type":"text","text":"Love this song","url":null},"user_meta":$user,"theme":{"colorStart":"#FF8A00"}}},
             {"id":"s2","ts":1718000001000,"f_ts":6100,"ty":"cmt","cb_uid":"u2","agent":"ios","mdTy":"nm",
              "data":{"comment_data":null,"user_meta":null,"theme":null}},
             {"id":"r1","ts":1718000002000,"f_ts":7000,"ty":"rxn","cb_uid":"u3","agent":"web",
              "data":{"sticky_info":{"id":"s1","cb_uid":"u1"},"user_meta":$user}},
             {"id":"t1","ty":"tw","data":null},
             {"id":"p1","ty":"poll","data":{"question":"Encore?"}}]
            """.trimIndent()
        )

        val sticky = messages[0] as StickyInteractionMessage
        assertEquals("Love this song", sticky.data?.commentData?.text)
        assertEquals("Meera", sticky.data?.userMeta?.name)
        assertTrue(messages[1] is StickyInteractionMessage)
        assertEquals("s1", (messages[2] as ReactionInteractionMessage).data?.stickyInfo?.stickyId)
        assertTrue(messages[3] is TimerInteractionMessage)
        assertEquals("poll", (messages[4] as UnknownInteractionMessage).type)
    }
}
