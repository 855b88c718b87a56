package com.dorririx.lib_buzz_imp.viewmodel

import analytics.SilentLogger
import android.content.Context
import app.buzz.db.BuzzDatabase
import app.feed.logging.FeedCacheLogger
import app.network.NetworkClientProvider
import buzz.serialization.BuzzApiSerializerImpl
import buzz2.BuzzFeedCacheResponse
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_buzz_api.BuzzPostRepository
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_imp.ReactionCountManagerImpl
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFeedRepositoryImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.local.FileReaderWriter
import com.dorririx.lib_buzz_imp.remote.BuzzFeedRemoteDataSourceImpl
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import com.dorririx.login_api.LoggedInUserData
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import com.squareup.sqldelight.android.AndroidSqliteDriver
import io.PostInitData
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A like on a feed widget: the feed view model posts it to the feed server (a Ktor mock engine
 * stands in for it) and keeps the widget's new count in the buzz SQLDelight database, where the
 * next start reads it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BuzzUiViewModelImplTest {

    private class EmptyStore : FileReaderWriter {
        override suspend fun writeToFile(serializeBuzzFeed: String?) {}
        override suspend fun responseFromFile(): String? = null
        override fun isCacheValid(buzzFeedCacheResponse: BuzzFeedCacheResponse?): Boolean = false
    }

    private class Viewer : LoggedInUserData {
        override fun isAnonymousUser() = false
        override fun getGuestId(): String? = null
        override fun getName() = "Asha"
        override fun getImage(): String? = null
        override fun getUserId() = "u-1"
    }

    private class NoPosts : BuzzPostRepository {
        override suspend fun initPost(postInitData: PostInitData) {}
        override suspend fun savePost(entity: EntityViewModel) {}
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun widgetLikeIsPostedAndItsCountKeptInTheDatabase() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single<Context> { app }
                single<LoggedInUserData> { Viewer() }
            })
        }
        // The device id the reaction is sent with is read through the common component.
        val deviceLogger = SilentLogger()
        val dependencies = Proxy.newProxyInstance(
            AppComponentDependencies::class.java.classLoader,
            arrayOf(AppComponentDependencies::class.java)
        ) { _, method, _ -> if (method.name == "getLogger") deviceLogger else null } as AppComponentDependencies
        CommonComponentHolder.dependenciesProvider = { dependencies }
        val requests = mutableListOf<HttpRequestData>()
        val clientProvider = mockServer(requests) {
            respond("""{"data":{"id":"r1","message":"ok","wishlistProducts":null},"gsc":"ok"}""",
                HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, "application/json"))
        }
        val configProvider = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.example", "bff.example", null, emptyMap())
        }
        val parser = BuzzApiSerializerImpl(BuzzModelSerializer())
        val client = NetworkClientNew(clientProvider, configProvider, null, false)
        val logger = FeedCacheLogger()
        val firstResponseRemote = BuzzFirstResponseRemote(client, parser)
        val repository = BuzzFeedRepositoryImpl(
            BuzzFirstResponseRepository(firstResponseRemote, BuzzFirstResponseLocal(EmptyStore(), parser, logger), logger),
            BuzzFeedRemoteDataSourceImpl(parser, client, Dispatchers.IO, firstResponseRemote)
        )
        val db = BuzzDatabase.createDb(AndroidSqliteDriver(BuzzDatabase.Schema, app, null))
        val viewModel = BuzzUiViewModelImpl(
            repository,
            NoPosts(),
            ReactionCountManagerImpl(db, Dispatchers.IO),
            WidgetModelCache(),
            WishlistContentManagerImpl(db, Dispatchers.IO),
            Dispatchers.IO,
            CounterViewModel()
        )

        viewModel.submitReaction(
            ReactionViewData(
                count = 5L,
                reacted = true,
                reactionType = ReactionType.WidgetReaction(entityId = "w1", entityType = "MEDIA", entityCreatorId = "u-7"),
                widgetId = "w1"
            ),
            mapOf("authorization" to "token")
        )

        val post = requests.single()
        assertEquals(HttpMethod.Post, post.method)
        assertEquals("/live/interactions/MEDIA/w1/reaction", post.url.encodedPath)
        val nextStart = ReactionCountManagerImpl(db, Dispatchers.IO)
        nextStart.syncReactions()
        assertEquals(5L, nextStart.getCachedCount("w1"))
    }
}
