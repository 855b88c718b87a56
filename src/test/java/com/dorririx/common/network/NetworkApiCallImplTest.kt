package com.dorririx.common.network

import android.app.Application
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NetworkApiCallImplTest {

    @Test
    fun deliversTheBodyToTheCallbackOnTheMainThreadAndSendsAppHeaders() {
        val server = LocalHttpsServer.start()
        try {
            LocalHttpsServer.provideDependencies(server.port, mapOf("app" to "1"))
            server.enqueue(MockResponse().setBody("""{"ok":true}"""))
            var answer: String? = null
            var code = -1
            var onMain = false

            NetworkApiCallImpl().getWithActionListener(
                7, "v1/feed?page=2", mapOf("size" to "5"), mapOf("x" to "y"),
                object : NetworkUtils.NetworkCallback {
                    override fun onSuccess(requestCode: Int, response: String?) {
                        code = requestCode
                        answer = response
                        onMain = Looper.myLooper() == Looper.getMainLooper()
                    }

                    override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException?) {
                        code = requestCode
                    }
                },
                null
            )
            val deadline = System.currentTimeMillis() + 10_000
            while (code == -1 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }

            assertEquals(7, code)
            assertEquals("""{"ok":true}""", answer)
            assertEquals(true, onMain)
            val request = server.takeRequest()
            assertEquals("/v1/feed?page=2&size=5", request.path)
            assertEquals("1", request.getHeader("app"))
            assertEquals("y", request.getHeader("x"))
        } finally {
            server.shutdown()
        }
    }
}
