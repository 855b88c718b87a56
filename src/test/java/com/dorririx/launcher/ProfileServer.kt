package com.dorririx.launcher

import com.dorririx.core_networking.di.NetworkComponent
import com.dorririx.core_networking.di.NetworkComponentHolder
import app.network.NetworkClientProvider
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkApiCallImpl
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import java.util.Collections
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/** Ktor over OkHttp, as the app's clients are made, trusting [certificate] as a device trusts the real servers'. */
internal fun trusting(certificate: HeldCertificate): HttpClientProvider = object : HttpClientProvider {
    override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient {
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        return HttpClient(OkHttp) {
            config(this)
            engine {
                preconfigured = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager).build()
            }
        }
    }
    override val isCompressionEnabled = false
    override val isCronetActive = false
}

/** The app's network client, made as the program makes it, for the local server at [port] with [certificate]. */
internal fun localClient(certificate: HeldCertificate, port: Int): NetworkClientNew =
    createNetworkClient(trusting(certificate), object : NetworkClientProvider {
        override val networkClient = NetworkConfig("localhost", "localhost", port, emptyMap())
    }, null, false)

/**
 * A local HTTPS server (the profile, live, feed, shop... servers) answering with [answer], and the
 * app's shared API client (NetworkApiCallImpl, which the profile pages and the account calls go
 * through) and its Koin client (the Compose screens' and the feed's) pointed at it, trusting its
 * certificate, until [close]. A request [answer] leaves unanswered gets a 404, or, where [dropped]
 * holds for its path, its connection dropped.
 */
internal class ProfileServer(private val dropped: (String) -> Boolean = { false }, private val answer: (String) -> String?) {

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())
    private var restore: (() -> Unit)? = null
    private lateinit var client: NetworkClientNew

    fun start(): ProfileServer {
        deviceFacts()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val path = request.path.orEmpty()
                val body = answer(path) ?: return if (dropped(path)) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                    else MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        server.start()
        client = localClient(certificate, server.port)
        val api = CommonComponentHolder.getDependencies().networkClient as NetworkApiCallImpl
        val field = NetworkApiCallImpl::class.java.getDeclaredField("networkClient\$delegate").apply { isAccessible = true }
        val appClient = field.get(api)
        field.set(api, lazyOf(client))
        val koinClient = GlobalContext.get().get<NetworkClientNew>()
        loadKoinModules(module { single<NetworkClientNew> { client } })
        restore = {
            field.set(api, appClient)
            loadKoinModules(module { single<NetworkClientNew> { koinClient } })
        }
        return this
    }

    /**
     * Also points common.network.BaseRemoteDataSource, whose client is its own lazy copy of the
     * app's, at this server, until [close].
     */
    fun withBaseRemoteDataSource(): ProfileServer {
        val lazy = BaseRemoteDataSource::class.java.getDeclaredField("networkClient\$delegate").apply { isAccessible = true }.get(BaseRemoteDataSource)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val appValue = value.get(lazy)
        value.set(lazy, client)
        val restoreApi = restore
        restore = { restoreApi?.invoke(); value.set(lazy, appValue) }
        return this
    }

    /**
     * Also points the network component's client (NetworkComponentHolder's, which explore's pages
     * are fetched through) at this server, until [close].
     */
    fun withNetworkComponent(): ProfileServer {
        val component = NetworkComponentHolder.component
        val field = NetworkComponent::class.java.getDeclaredField("networkClient").apply { isAccessible = true }
        val appClient = field.get(component)
        field.set(component, client)
        val restoreApi = restore
        restore = { restoreApi?.invoke(); field.set(component, appClient) }
        return this
    }

    val paths: List<String> get() = requests.map { it.path.orEmpty() }

    /** The server's url for [path]. */
    fun url(path: String): String = server.url(path).toString()

    fun close() {
        restore?.invoke()
        server.shutdown()
    }
}

/** The first [T] shown under [manager] or its screens' own fragment managers. */
internal inline fun <reified T : Fragment> findScreen(manager: FragmentManager): T? = findScreen(manager, T::class.java)

internal fun <T : Fragment> findScreen(manager: FragmentManager, type: Class<T>): T? =
    manager.fragments.firstOrNull { type.isInstance(it) }?.let(type::cast)
        ?: manager.fragments.firstNotNullOfOrNull { if (it.isAdded) findScreen(it.childFragmentManager, type) else null }
