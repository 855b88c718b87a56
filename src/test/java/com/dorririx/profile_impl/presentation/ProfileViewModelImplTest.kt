package com.dorririx.profile_impl.presentation

import android.app.Application
import app.bff.BffSerializerImpl
import app.network.NetworkClientProvider
import com.dorririx.analytics_imp.AndroidAnalyticsPlatform
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.login_api.LoggedInUserData
import com.dorririx.profile_impl.remote.ProfileFeedRemoteDataSourceImpl
import com.dorririx.profile_impl.repository.ProfileFeedRepositoryImpl
import com.selrofen.dorririx.bff_models.profile.ProfileModelSerializer
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.content.TextContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileViewModelImplTest {

    private val requests = mutableListOf<HttpRequestData>()
    private val cleared = mutableListOf<String>()

    private val wishlist = object : BuzzProductRepository {
        override suspend fun trackProductImpression(parentProductId: String, itemId: String, widgetIndex: Long?, productIndex: Long?) {}
        override suspend fun hasChildProducts(parentProductId: String) = parentProductId == "parent1"
        override suspend fun getChildProductId(parentProductId: String) = if (parentProductId == "parent1") "child1" else null
        override suspend fun clearChildProducts(parentProductId: String) { cleared.add(parentProductId) }
        override suspend fun observeParentProductSelected(parentProductId: String): Flow<Boolean> = emptyFlow()
        override suspend fun filterParentProductIds(parentProductId: List<String>) = parentProductId
        override fun clearCache() {}
    }

    private fun viewModel(body: String): ProfileViewModelImpl {
        val clientProvider = mockServer(requests) { respond(body) }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.test", "bff.test", null, mapOf("x-app" to "1"))
        }
        val remote = ProfileFeedRemoteDataSourceImpl(
            BffSerializerImpl(ProfileModelSerializer()),
            NetworkClientNew(clientProvider, configProvider, null, false),
            Dispatchers.IO
        )
        val analytics = AndroidAnalyticsPlatform().apply { context = RuntimeEnvironment.getApplication() }
        val user = object : LoggedInUserData {
            override fun isAnonymousUser() = false
            override fun getGuestId(): String? = null
            override fun getName(): String? = "Asha"
            override fun getImage(): String? = null
            override fun getUserId(): String? = "user7"
        }
        val headers = object : HeaderSource {
            override suspend fun fetchHeaders() = mapOf("auth" to "t")
        }
        return ProfileViewModelImpl(ProfileFeedRepositoryImpl(remote), wishlist, headers, analytics, user)
    }

    @Test
    fun removingAWishlistedProductPostsTheChildsRemovalAndClearsItOnSuccess() = runBlocking {
        val viewModel = viewModel("""{"data":{"id":"r1","message":"removed","wishlistProducts":[]},"gsc":"ok"}""")

        viewModel.removeProduct("parent1")

        val request = requests.single()
        assertEquals("/live/interactions/PRODUCT/child1/reaction", request.url.encodedPath)
        assertEquals("removeFromWishlist", request.url.parameters["actionType"])
        assertEquals("t", request.headers["auth"])
        val sent = (request.body as TextContent).text
        assertTrue(sent, sent.contains("\"cb_uid\":\"user7\"") && sent.contains("\"entityId\":\"child1\""))
        assertEquals(listOf("parent1"), cleared)
        assertEquals(true, viewModel.refreshState.value)
    }

    @Test
    fun aFailedRemovalKeepsTheChildProductsButStillAsksForARefresh() = runBlocking {
        val viewModel = viewModel("<html>down</html>")

        viewModel.removeProduct("parent1")

        assertEquals(1, requests.size)
        assertTrue(cleared.isEmpty())
        assertEquals(true, viewModel.refreshState.value)
    }
}
