package com.dorririx.profile_impl.remote

import android.app.Application
import app.bff.BffSerializerImpl
import app.network.NetworkClientProvider
import app.profile.ProfileBaseInitData
import app.state2.Result2
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.selrofen.dorririx.bff_models.profile.ProfileHeaderWidgetModel
import com.selrofen.dorririx.bff_models.profile.ProfileModelSerializer
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileFeedRemoteDataSourceTest {

    private val requests = mutableListOf<HttpRequestData>()

    private fun dataSource(body: String): ProfileFeedRemoteDataSourceImpl {
        val clientProvider = mockServer(requests) { respond(body) }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.test", "bff.test", null, mapOf("x-app" to "1"))
        }
        return ProfileFeedRemoteDataSourceImpl(
            BffSerializerImpl(ProfileModelSerializer()),
            NetworkClientNew(clientProvider, configProvider, null, false),
            Dispatchers.IO
        )
    }

    @Test
    fun fetchProfileMergesQueryAndHeadersAndParsesTheWidgets() = runBlocking {
        val body = """{"data":{"entries":[{"id":"w1","iid":"i1","layout":null,"header":null,
            "data":{"type":"profileHeader","title":"My profile","icon":null}}],
            "header":null,"next":"/account/v1/profile?page=2"},"gsc":"ok"}"""
        val result = dataSource(body).fetchProfile(
            ProfileBaseInitData("/account/v1/profile?page=1&tab=posts", mapOf("auth" to "t"), mapOf("page" to "2"))
        )

        val request = requests.single()
        assertEquals("bff.test", request.url.host)
        assertEquals("/account/v1/profile", request.url.encodedPath)
        assertEquals("2", request.url.parameters["page"])
        assertEquals("posts", request.url.parameters["tab"])
        assertEquals("1", request.headers["x-app"])
        assertEquals("t", request.headers["auth"])
        val response = (result as Result2.Success<ProfileFeedApiResponse>).data
        assertEquals("/account/v1/profile?page=2", response.data?.next)
        assertEquals("My profile", (response.data?.entries?.single()?.data as ProfileHeaderWidgetModel).title)
    }

    @Test
    fun unparsableAnswerAndMissingNextEndpointComeBackAsErrors() = runBlocking {
        val source = dataSource("<html>down</html>")

        assertTrue(source.fetchProfile(null) is Result2.Error)
        assertEquals("/account/v1/profile", requests.single().url.encodedPath)
        assertTrue(source.refreshProfile(ProfileBaseInitData(null, null, null)) is Result2.Error)
        assertEquals(1, requests.size)
    }
}
