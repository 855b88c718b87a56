/*
 * An OkHttp interceptor that hands each request on down the chain and returns whatever response
 * comes back. Builder creates it from a Context alone, so every other constructor argument stays
 * at its null default.
 */
package logging

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

public class LoggingInterceptor(
    context: Context,
    collector: Any? = null,
    maxContentLength: Any? = null,
    headersToRedact: Any? = null,
    alwaysReadResponseBody: Any? = null,
) : Interceptor {

    public class Builder(private val context: Context) {
        public fun build(): LoggingInterceptor = LoggingInterceptor(context)
    }

    /**
     * Proceeds with the original request as it is, so neither the request nor the response is
     * changed here.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
