package com.dorririx.launcher

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.injector.feed.FeedCacheWorker
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.videoCachingImp.di.VideoCacheComponentHolder
import com.melravo.playercore.adaptive.FeedCachingManagerImpl
import com.melravo.playercore.cronet.CronetDataSourceFactory
import com.melravo.playercore.cronet.DefaultCronetDataSourceFactory
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import playercache.PlayerCache

/**
 * From the program's start: the feed cache scheduler (the injector's feed listener,
 * which StartupHandler calls when the app goes to the background) queues FeedCacheWorker; its run
 * (FeedWorkCachingJobImp in the feed cache scope) fetches the feed's first page from the feed
 * server, and FeedCachingManagerImpl downloads the first bytes of each video post to the player's
 * cache, from which the player's media cache (VideoCachingManagerImpl) answers.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeedPreCacheStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val feedCaching get() =
        FeatureRegistriesComponentHolder.component.gatingFeatures.feedCachingEnable as MutableFeature
    private val video = ByteArray(3 * 1024 * 1024 + 50_000) { (it % 251).toByte() }
    private val videoServer = MockWebServer()
    private var feed: ProfileServer? = null

    private fun page(playUrl: String) = """{"data":{"entries":[
        {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
          "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,"cta":null,
          "labelCta":null,"ad":null,"analytics":null,"commerce":null,"aspRatio":1.0,"commWorthy":false,
          "media":{"type":"video","ty":"video","iid":"m1","props":null,"playUrl":"$playUrl","seekMs":null,"thumbnail":null}}}],
        "header":null,"extras":null,"next":null},"gsc":"ok"}"""

    @Test
    fun theFirstBytesOfTheFeedsVideosAreCachedForThePlayer() {
        videoServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(video))
        }
        videoServer.start()
        // A web URL as the feed gives it (a host name with a domain, or an address)
        val url = "http://127.0.0.1:${videoServer.port}/videos/clip.mp4"
        val server = ProfileServer { path -> if (path.startsWith("/buzz/consumption/v1/feed")) page(url) else null }.start()
        feed = server
        loadKoinModules(module {
            // A device's Cronet engine is native (Play services'); without one the player's
            // downloads take the program's engine-less branch, media3's own HTTP data source.
            single<CronetDataSourceFactory> { DefaultCronetDataSourceFactory(get(), null, null, get()) }
            single<PlayerCache> { FeedCachingManagerImpl(get(), get(), get(), get(), get(), get(), get(), get(), get(), null, get(), get()) }
        })
        goOnline()
        validated()
        feedCaching.booleanValue = true

        // What StartupHandler does when the app goes to the background
        InjectorComponentHolder.getAppComponent().getFeedListener().onEvent()
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("FeedSingleWorker").get().single()
        val params = WorkerParameters(
            work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") },
            ForegroundUpdater { _, _, _ -> error("no foreground") }
        )
        // WorkManager's run, off the main thread: the download manager reports on the main looper
        val run = Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> {
            runBlocking { FeedCacheWorker(app, params).doWork() }
        }
        val end = System.currentTimeMillis() + 30_000
        while (!run.isDone && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(server.paths.toString(), ListenableWorker.Result.success(), run.get())

        // The feed's cacheable bytes of a video (maxFeedCacheAbleBytes, 3 MB), from its start
        val first = 3 * 1024 * 1024
        val cache = VideoCacheComponentHolder.getCacheProvider().getMediaCache()
        assertEquals(first.toLong(), cache.getCachedBytes(url))
        assertArrayEquals(video.copyOf(first), File(cache.getCachedPath(url)!!).readBytes())
    }

    /** A device's connected wifi is one the system has validated (downloads wait for that). */
    private fun validated() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        feedCaching.booleanValue = false
        feed?.close()
        videoServer.shutdown()
    }
}
