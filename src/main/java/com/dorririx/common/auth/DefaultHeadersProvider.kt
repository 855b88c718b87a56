/*
 * Supplies request headers by delegating to AuthTokenManager on the IO dispatcher.
 */
package com.dorririx.common.auth

class DefaultHeadersProvider: HeadersProvider {

    override suspend fun getHeaders(): Map<String, String> {
        return AuthTokenManager.getHeaders()
    }

}
