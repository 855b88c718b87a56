package com.dorririx.lib_buzz_imp.remote

import io.ktor.http.HeadersBuilder

/**
 * Appends the given headers to the view count request.
 */
class ViewCountHeadersConfigurer(
    private val mHeaders: Map<String, String>?
) : Function1<HeadersBuilder, Unit> {
    /**
     * A null map appends nothing; append keeps values already present.
     */
    override fun invoke(headers: HeadersBuilder) {
        mHeaders?.forEach {
            headers.append(it.key, it.value)
        }
    }
}
