package com.dorririx.lib_vibe_creation_imp

import app.creator.widget.CreatorWidgetPostInitData
import app.jsonprovider.JsonFormatProvider
import app.network.NetworkClientProvider
import app.state2.Result2
import app.widgets.parsing.WidgetDataParserImpl
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel.CreatorWidgetsViewModelImpl
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The creator's widgets of a stream are saved to the widgets route and updated
 * where the creation screen points them.
 */
class CreatorWidgetsViewModelTest {

    private val requests = mutableListOf<HttpRequestData>()

    private val widgetsServer = mockServer(requests) { respond("{}") }

    private val viewModel = CreatorWidgetsViewModelImpl(
        WidgetDataParserImpl(object : JsonFormatProvider {
            override val jsonFormat = Json { ignoreUnknownKeys = true }
        }),
        NetworkClientNew(widgetsServer, object : NetworkClientProvider {
            override val networkClient = NetworkConfig("app.test", "bff.test", null, mapOf("app-version" to "7"))
        }, null, false),
        Dispatchers.IO,
    )

    @Test
    fun widgetsAreSavedToTheWidgetsRouteAndUpdatedWhereTheScreenPointsThem() = runBlocking {
        val widgets = WidgetsPostModel("c1", "s1", emptyList())

        val saved = viewModel.saveWidgetData(null, widgets)
        val updated = viewModel.updateWidgetData(CreatorWidgetPostInitData("/live/creation/v2/widgets", pointToBff = true), widgets)

        assertTrue(saved is Result2.Success)
        assertTrue(updated is Result2.Success)
        val (save, update) = requests
        assertEquals(HttpMethod.Post, save.method)
        assertEquals("https://app.test/live/creation/v1/widgets", save.url.toString())
        assertEquals("7", save.headers["app-version"])
        assertEquals("""{"channelId":"c1","streamId":"s1","widgets":[]}""", (save.body as TextContent).text)
        assertEquals(HttpMethod.Put, update.method)
        assertEquals("https://bff.test/live/creation/v2/widgets", update.url.toString())
    }
}
