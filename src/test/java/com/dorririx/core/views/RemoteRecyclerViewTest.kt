package com.dorririx.core.views

import android.app.Application
import androidx.recyclerview.widget.LinearLayoutManager
import app.tabs.ApiResultParser
import app.tabs.ProviderFactory
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import com.dorririx.core.models.follow.CreatorsModel
import di.NetworkConnectionManager
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteRecyclerViewTest {

    private val before = CoreComponentHolder.dependenciesProvider

    private inline fun <reified T : Any> quiet(noinline answer: (Method, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method, args) ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    @Test
    fun aListThatReadsTheCacheButSavesNothingShowsTheServersPage() {
        var page: NetworkUtils.NetworkCallback? = null
        val server = quiet<NetworkClient> { method, args ->
            if (method.name == "getWithActionListener") Job().also { page = args!![4] as NetworkUtils.NetworkCallback } else null
        }
        val online = quiet<NetworkConnectionManager> { method, _ -> if (method.name == "isConnected") true else null }
        CoreComponentHolder.dependenciesProvider = {
            quiet<CoreDependencies> { method, _ ->
                when (method.name) {
                    "getNetworkClient" -> server
                    "getNetworkConnectionManager" -> online
                    else -> null
                }
            }
        }
        val list = RemoteRecyclerView(RuntimeEnvironment.getApplication())
        list.recyclerView.layoutManager = LinearLayoutManager(list.context)
        // the server's page: one creator named in "data"
        list.setCustomParser(ProviderFactory { data ->
            val creator = CreatorsModel(data.getString("name"), null, null, "u-5", null, null, null, false)
            ApiResultParser.BlocksResult(arrayListOf(creator), null, null).apply { status = 1 }
        })
        // as the music folders screen sets it up: pages may come from the cache, none are saved
        list.setLoadFromCacheEnabled(true)
        list.setItems(null, "https://example.com/v1/audio/folder", null, null)

        page!!.onSuccess(200, """{"gsc":"700","data":{"name":"Ravi Kumar"}}""")

        assertEquals(1, list.adapter.itemCount)
    }

    @After
    fun tearDown() {
        CoreComponentHolder.dependenciesProvider = before
    }
}
