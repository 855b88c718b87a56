package com.dorririx.lib_vibe_common_imp

import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.data.DataFetcher
import app.network.JsonDataReaderImpl
import app.network.NetworkClientProvider
import app.state2.Result2
import app.vibe.db.LibVibeDatabase
import com.dorririx.common.utils.PathParser
import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.injector.koin.VibeShapesRemoteDataSourceDefinition
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_common_imp.di.getVibeModules
import com.dorririx.lib_vibe_common_imp.local.VibeShapesLocalDataSourceImpl
import com.dorririx.lib_vibe_common_imp.remote.repository.VibeShapesRepositoryImpl
import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasController
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo
import vibe.shapes.ShapesParser
import vibe.sticky.VibeShapesParserImpl

/**
 * The canvas of a stream gets its shape from the shapes server, through the vibes
 * database, as the canvas config's path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VibeCanvasShapeTest {

    private val requests = mutableListOf<HttpRequestData>()

    private val shapesServer = mockServer(requests) {
        respond(
            """{"data":{"shapes":[{"id":"star","displayName":"Star","svgPath":"M0 0 L40 0 L40 20 Z",""" +
                """"thumbnailUrl":null}]},"gsc":"g1"}"""
        )
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun canvasShapeOfAStreamComesFromTheShapesServer() = runBlocking {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(getVibeModules() + module {
                single {
                    NetworkClientNew(shapesServer, object : NetworkClientProvider {
                        override val networkClient = NetworkConfig("app.test", "bff.test", null, mapOf("app-version" to "7"))
                    }, null, false)
                }
                single<ShapesParser> { VibeShapesParserImpl(AppSerializer(null)) }
                single<DataFetcher>(definition = VibeShapesRemoteDataSourceDefinition)
            })
        }.koin
        val serializer = AppSerializer(null)
        val local = VibeShapesLocalDataSourceImpl(
            JsonDataReaderImpl(AssetJsonReader()), serializer, koin.get(), koin.get<LibVibeDatabase>(), Dispatchers.IO
        )
        val repository = VibeShapesRepositoryImpl(koin.get(), local, Dispatchers.IO)

        val fetched = repository.getShapesData(
            ApiInitData("/vibe/v1/shapes", pointToBff = true, header = mapOf("stream" to "s1"), queryParams = mapOf("page" to "1"))
        )

        assertTrue(fetched is Result2.Success)
        val request = requests.single()
        assertEquals("https://bff.test/vibe/v1/shapes?page=1", request.url.toString())
        assertEquals("7", request.headers["app-version"])
        assertEquals("s1", request.headers["stream"])

        fun canvasConfig(shapeId: String) = VibeViewInfoProviderImpl(object : CanvasInfoProvider {
            override fun getUid() = 1
            override fun getViewInfo() = VibeViewInfo(shapeId, VibeState.HiddenVibeView)
        }, PathParser(), repository)
        val bounds = RectF().also { canvasConfig("star").getShape()!!.computeBounds(it, true) }
        assertEquals(RectF(0f, 0f, 40f, 20f), bounds)
        assertNull(canvasConfig("heart").getShape())
    }

    @Test
    fun theCanvasOutlineKeepsItsScaleEachTimeItIsMade() = runBlocking {
        val star = Path().apply { moveTo(0f, 0f); lineTo(40f, 0f); lineTo(40f, 20f); close() }
        val config = object : CanvasConfig {
            override val rtcId = 1
            override val aspectRatio = 1f
            override val isBlurred = false
            override suspend fun getShape() = star
            override val scaleType = ViewScaleType.BEST_FIT
            override val viewRequirement: VibeState = VibeState.HiddenVibeView
        }
        val shape = VibeCanvasShapeProvider().getGenericShape(object : CanvasController {
            override fun getView(): Any = Unit
            override fun getConfig() = config
            override fun start() {}
            override fun stop() {}
        })!!
        // Made twice at twice the 336 base, as on a second layout: the star at double size each time
        repeat(2) {
            assertEquals(Rect(0f, 0f, 80f, 40f), shape.createOutline(Size(672f, 672f), LayoutDirection.Ltr, Density(1f)).bounds)
        }
    }
}
