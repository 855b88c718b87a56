// Stands in for the Pluto debug tool's network plugin (com.pluto.plugins.network), which Maven
// Central does not serve: Pluto records calls for its in-app debug screen, which this build does
// not have, so the interceptor passes every request on unchanged.
package com.pluto.plugins.network

import okhttp3.Interceptor
import okhttp3.Response

class PlutoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
