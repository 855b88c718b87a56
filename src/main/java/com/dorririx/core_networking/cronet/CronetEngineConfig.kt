/*
 * Holds the Cronet Ktor engine's settings for following redirects and the read-buffer size.
 */
package com.dorririx.core_networking.cronet

import io.ktor.client.engine.HttpClientEngineConfig

class CronetEngineConfig : HttpClientEngineConfig() {

    var isRedirectsEnabled: Boolean = false

    var bufferSize: Int = 100 * 1024

}
