package com.dorririx.lib_buzz_imp.domain.repository

import app.feed.logging.FeedCacheLogger
import app.network.NetworkClientProvider
import app.state2.Result2
import buzz.serialization.BuzzApiSerializerImpl
import buzz2.BuzzFeedCacheResponse
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.local.FileReaderWriter
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.MediaWidgetModel
import io.BuzzTrendFeedInitData
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The feed tab's first page: the repository asks the feed server (a Ktor mock engine standing in
 * for it) for the page of the requested trend and hands back its widgets.
 */
class BuzzFirstResponseRepositoryTest {

    private val feedPage = """
        {"data":{"entries":[
          {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":null,"ad":null,"analytics":null,
            "media":{"type":"video","ty":"video","iid":"m1","props":null,
              "playUrl":"https://cdn.example/m1.m3u8","seekMs":0,"thumbnail":null},
            "commerce":null,"aspRatio":0.5625,"commWorthy":false}},
          {"id":"w2","iid":"i2","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Sneaker drop","suggLabel":null,"vc":"3K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":null,"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":null,"extras":null,"next":"page2"},
         "gsc":"ok"}
    """.trimIndent()

    /** A file store that holds nothing, so the page has to come from the server. */
    private class EmptyStore : FileReaderWriter {
        override suspend fun writeToFile(serializeBuzzFeed: String?) {}
        override suspend fun responseFromFile(): String? = null
        override fun isCacheValid(buzzFeedCacheResponse: BuzzFeedCacheResponse?): Boolean = false
    }

    @Test
    fun firstPageOfATrendComesFromTheServerWithItsWidgets() {
        val requests = mutableListOf<HttpRequestData>()
        val clientProvider = mockServer(requests) { respond(feedPage, HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, "application/json")) }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.example", "bff.example", null, mapOf("x-app" to "buzz"))
        }
        val parser = BuzzApiSerializerImpl(BuzzModelSerializer())
        val logger = FeedCacheLogger()
        val repository = BuzzFirstResponseRepository(
            BuzzFirstResponseRemote(NetworkClientNew(clientProvider, configProvider, null, false), parser),
            BuzzFirstResponseLocal(EmptyStore(), parser, logger),
            logger
        )

        val emitted = runBlocking {
            repository.getRemoteBuzz(BuzzTrendFeedInitData(trendId = "t9", headers = mapOf("auth" to "tok"))).toList()
        }

        assertTrue(emitted.first() is Result2.Loading)
        val page = (emitted.last() as Result2.Success).data
        val titles = page.data?.entries?.map { (it.data as MediaWidgetModel).title }
        assertEquals(listOf("Street food tour", "Sneaker drop"), titles)
        assertEquals("page2", page.data?.next)

        val url = requests.single().url
        assertEquals("bff.example", url.host)
        assertEquals("/buzz/consumption/v1/feed", url.encodedPath)
        assertEquals("t9", url.parameters["trendId"])
        assertEquals("tok", requests.single().headers["auth"])
    }
}
