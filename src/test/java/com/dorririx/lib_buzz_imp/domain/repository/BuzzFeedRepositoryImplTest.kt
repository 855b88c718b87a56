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
import com.dorririx.lib_buzz_imp.remote.BuzzFeedRemoteDataSourceImpl
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.MediaWidgetModel
import io.BuzzTrendFeedInitData
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Scrolling the feed: the page after the first is asked for at the server's next url (a Ktor mock
 * engine stands in for the feed server) and its widgets come back parsed.
 */
class BuzzFeedRepositoryImplTest {

    private val secondPage = """
        {"data":{"entries":[
          {"id":"w3","iid":"i3","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Night market","suggLabel":null,"vc":"7K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":null,"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":null,"extras":null,"next":null},
         "gsc":"ok"}
    """.trimIndent()

    private class EmptyStore : FileReaderWriter {
        override suspend fun writeToFile(serializeBuzzFeed: String?) {}
        override suspend fun responseFromFile(): String? = null
        override fun isCacheValid(buzzFeedCacheResponse: BuzzFeedCacheResponse?): Boolean = false
    }

    @Test
    fun nextPageIsFetchedFromTheNextUrlWithItsQuery() {
        val requests = mutableListOf<HttpRequestData>()
        val clientProvider = mockServer(requests) { respond(secondPage, HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, "application/json")) }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.example", "bff.example", null, mapOf("x-app" to "buzz"))
        }
        val parser = BuzzApiSerializerImpl(BuzzModelSerializer())
        val client = NetworkClientNew(clientProvider, configProvider, null, false)
        val logger = FeedCacheLogger()
        val firstResponseRemote = BuzzFirstResponseRemote(client, parser)
        val repository = BuzzFeedRepositoryImpl(
            BuzzFirstResponseRepository(firstResponseRemote, BuzzFirstResponseLocal(EmptyStore(), parser, logger), logger),
            BuzzFeedRemoteDataSourceImpl(parser, client, Dispatchers.IO, firstResponseRemote)
        )

        val emitted = runBlocking {
            repository.fetchNextFeedData(
                BuzzTrendFeedInitData(urlEndPoint = "/buzz/consumption/v1/feed?cursor=c2", queryParams = mapOf("trendId" to "t9"))
            ).toList()
        }

        assertTrue(emitted.first() is Result2.Loading)
        val page = (emitted.last() as Result2.Success).data
        assertEquals(listOf("Night market"), page.data?.entries?.map { (it.data as MediaWidgetModel).title })
        val url = requests.single().url
        assertEquals("bff.example", url.host)
        assertEquals("/buzz/consumption/v1/feed", url.encodedPath)
        assertEquals("c2", url.parameters["cursor"])
        assertEquals("t9", url.parameters["trendId"])
        assertEquals("buzz", requests.single().headers["x-app"])
    }
}
