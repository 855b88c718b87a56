package com.selrofen.dorririx.bff_models.consumption.vibes

import com.dorririx.injector.SerializationProvider
import com.dorririx.lib_serialization.SerializerModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The vibe screens read their entries with the app serializer (lib_serialization), built from the
 * module providers the injector hands it (Injector.init: SerializationProvider), which bind
 * VibeSerializerModule.
 */
class VibeConsumptionSerializerTest {

    private val json = SerializerModule(SerializationProvider()).appSerializer.json

    @Test
    fun liveDestinationParsesIntoItsModelAndBack() {
        val text = """
            {"id":"e1","type":"stream","streamType":{"type":"nonVibe"},
             "data":{"type":"vibe","analytics":{"iid":"i1"},
               "creator":{"id":"c1","name":"Ravi","hashId":"h1","ff":true,"initials":"R","fc":1200,"about":null,
                 "smallImage":"s.webp","bigImage":"b.webp","userCommId":7},
               "tokens":{"rtm":{"token":"tok","userHashId":"uh1"}},
               "stream":{"streamId":"s1","channelId":"ch1","viewCount":5400,"streamedAt":null,"title":"Evening jam",
                 "desc":null,"obsStream":false,"landscape":false,"playUrl":"https://cdn.example/s1.m3u8","trailerDuration":null,
                 "outroDuration":null,"nativeInteraction":true,"shapeId":null,"status":"live","streamType":null,"posterImg":null,
                 "video":null,"likeCount":null},
               "replay":null,"extra":1}}
        """.trimIndent()

        val entry = json.decodeFromString(LiveDestination.serializer(), text)

        assertSame(NonVibe, entry.vibe)
        val vibe = entry.baseEntry as EntryVibeConsumption
        assertEquals("i1", vibe.vibeConsumptionAnalytics?.iid)
        assertEquals("uh1", vibe.consumptionTokens?.rtm?.userHashId)
        assertEquals(StreamStatus.live, vibe.vibeConsumptionStreamData?.status)
        assertEquals(entry, json.decodeFromString(LiveDestination.serializer(), json.encodeToString(LiveDestination.serializer(), entry)))
    }
}
